/*
 * Robolectric tests of the location detail screen, opened with a fixed Location in its intent. The
 * address tests tap the address button and take the service intent it starts. They build
 * FetchAddressIntentService from that intent and give the service's own Geocoder canned results
 * through its Robolectric shadow. Only then do they run the command and wait for the address text
 * to be filled.
 */
package com.ixneno.mobiletracker

import android.content.Intent
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.widget.TextView
import com.ixneno.mobiletracker.activities.location_feature.LocationDetailActivity
import com.ixneno.mobiletracker.service.FetchAddressIntentService
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class LocationDetailActivityTest {

    private fun open(): LocationDetailActivity {
        val location = Location("").apply { latitude = 51.5007; longitude = -0.1246 }
        val intent = Intent(app, LocationDetailActivity::class.java).putExtra(LocationDetailActivity.LOCATION_KEY, location)
        return Robolectric.buildActivity(LocationDetailActivity::class.java, intent).setup().get()
    }

    private fun LocationDetailActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** Taps the address button and runs the service it starts, with the geocoder knowing these addresses. */
    private fun LocationDetailActivity.addressWith(addresses: List<Address>): String {
        findViewById<TextView>(R.id.button_address).performClick()
        // create() runs onCreate, so the geocoder field already exists when it is read below.
        val controller = Robolectric.buildIntentService(FetchAddressIntentService::class.java, shadowOf(app).nextStartedService).create()
        // The field is private, so it is read by reflection; renaming it in the service breaks
        // this helper.
        val geocoder = FetchAddressIntentService::class.java.getDeclaredField("geocoder")
            .apply { isAccessible = true }.get(controller.get()) as Geocoder
        shadowOf(geocoder).setFromLocation(addresses)
        // The result comes back to the screen through the ResultReceiver, so the text is awaited
        // instead of read straight away.
        controller.startCommand(0, 1)
        idleUntil { text(R.id.tv_address).isNotEmpty() }
        return text(R.id.tv_address)
    }

    @Test
    fun showsTheCoordinatesAndTheGeocodedAddress() {
        val screen = open()
        // Each coordinate is shown as given, after its label.
        assertEquals("Latitude : 51.5007", screen.text(R.id.tv_latitude))
        assertEquals("Longitude : -0.1246", screen.text(R.id.tv_longitude))
        val address = Address(Locale.UK).apply {
            setAddressLine(0, "Westminster")
            setAddressLine(1, "London SW1A 0AA")
        }
        // The two address lines are joined by a newline after the label.
        assertEquals("Address : Westminster\nLondon SW1A 0AA", screen.addressWith(listOf(address)))
    }

    @Test
    fun saysSoWhenNoAddressIsFound() {
        // An empty geocoder result gives the service's fallback message.
        assertEquals("Address : No address found", open().addressWith(emptyList()))
    }

    @Test
    fun shareSendsTheMapsLink() {
        val screen = open()
        shadowOf(screen).clickMenuItem(R.id.nav_share)
        val intent = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, intent.action)
        // Share sends a maps query link built from latitude,longitude.
        assertEquals("http://maps.google.com/maps?q=51.5007,-0.1246&iwloc=A", intent.getStringExtra(Intent.EXTRA_TEXT))
    }
}
