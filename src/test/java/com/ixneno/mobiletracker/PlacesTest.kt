/*
 * Robolectric tests of the nearby-places flow: the type list, the place list for one type, and the
 * case with no results. A local maps web server is created with each test instance and stopped
 * after each test. places() seeds a last known fix and opens PlacesActivity for a type, whose
 * results come from that server. rows() lays a RecyclerView out at a fixed size so that its child
 * views exist and their texts can be read.
 */
package com.ixneno.mobiletracker

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.ixneno.mobiletracker.activities.location_feature.LiveLocationActivity
import com.ixneno.mobiletracker.activities.location_feature.TYPE
import com.ixneno.mobiletracker.activities.place_feature.PlacesActivity
import com.ixneno.mobiletracker.activities.place_feature.PlacesTypesActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PlacesTest {
    /**
     * The server is a field, and JUnit makes a new instance per test, so each test gets its own
     * server.
     */
    private val server = startMapsWebServer()

    @After
    fun stop() = server.stop()

    private fun places(type: String): PlacesActivity {
        setLastKnownLocation(51.5007, -0.1246)
        val intent = Intent(app, PlacesActivity::class.java).putExtra(PlacesActivity.TYPE_KEY, type)
        return Robolectric.buildActivity(PlacesActivity::class.java, intent).setup().get()
    }

    private fun RecyclerView.rows(): List<String> {
        // Nothing lays the list out under Robolectric, so it is measured and laid out here at 1080
        // by 5000 pixels, tall enough for the rows these tests read.
        measure(0, 0)
        layout(0, 0, 1080, 5000)
        return visibleTexts(this)
    }

    @Test
    fun typesListOpensThePlacesOfTheTappedType() {
        val types = Robolectric.buildActivity(PlacesTypesActivity::class.java).setup().get()
        val list = types.findViewById<RecyclerView>(R.id.list)
        // Index 6 is the seventh type, gas_station. Each type row gives one text, so row index and
        // child index line up.
        assertEquals("Gas station", list.rows()[6])
        list.getChildAt(6).performClick()
        assertEquals("gas_station", shadowOf(types).nextStartedActivity.getStringExtra(PlacesActivity.TYPE_KEY))
    }

    @Test
    fun listsThePlacesOfTheTypeAroundTheFixAndATapOpensItsMap() {
        val screen = places("gas_station")
        val list = screen.findViewById<RecyclerView>(R.id.list)
        // The search is asynchronous, and waiting for itemCount avoids reading an empty list.
        idleUntil { list.adapter!!.itemCount > 0 }
        // Each place row gives two texts, the name and then the vicinity.
        assertEquals(listOf("Parkside Fuel", "90 Park Road", "Eastway Petrol", "310 Eastway"), list.rows())
        list.getChildAt(0).performClick()
        val intent = shadowOf(screen).nextStartedActivity
        assertEquals(TYPE.PLACE, intent.getSerializableExtra(LiveLocationActivity.TYPE_KEY))
        assertEquals(listOf("Parkside Fuel", "90 Park Road"), listOf(intent.getStringExtra("name"), intent.getStringExtra("address")))
        // The tapped place's coordinates are sent as lat and lng double extras; 0.0 is only the
        // read default.
        assertEquals(51.49 to -0.115, intent.getDoubleExtra("lat", 0.0) to intent.getDoubleExtra("lng", 0.0))
    }

    @Test
    fun aTypeWithNoneNearSaysSo() {
        val screen = places("police")
        idleUntil { visibleTexts(screen.window.decorView).contains("No Place found Try again") }
        // With no results the adapter stays empty while the message is shown.
        assertTrue(screen.findViewById<RecyclerView>(R.id.list).adapter!!.itemCount == 0)
    }
}
