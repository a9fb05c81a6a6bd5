/*
 * Robolectric tests of the two submenu screens and the operator screen. The menu tests click each
 * button and check the class and the TYPE or TravelMode extra of the intent it starts. The
 * operator test seeds the shadow TelephonyManager and then checks the three labelled texts.
 */
package com.ixneno.mobiletracker

import android.content.Context
import android.telephony.TelephonyManager
import android.view.View
import android.widget.TextView
import com.ixneno.mobiletracker.activities.location_feature.LiveLocationActivity
import com.ixneno.mobiletracker.activities.location_feature.LiveLocationMenuActivity
import com.ixneno.mobiletracker.activities.location_feature.RouteFinderMenuActivity
import com.ixneno.mobiletracker.activities.location_feature.TYPE
import com.ixneno.mobiletracker.activities.location_feature.TravelMode
import com.ixneno.mobiletracker.activities.mobile_operator_feature.MobileOperatorMenuActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MenusTest {

    @Test
    fun liveLocationMenuOpensAddressMapLocationMapAndOperator() {
        val menu = Robolectric.buildActivity(LiveLocationMenuActivity::class.java).setup().get()
        // Each intent is read before the next click, so each assertion pairs with its own button.
        for ((button, type) in listOf(R.id.button_address to TYPE.ADDRESS, R.id.button_location to TYPE.LOCATION)) {
            menu.findViewById<View>(button).performClick()
            val intent = shadowOf(menu).nextStartedActivity
            assertEquals(LiveLocationActivity::class.java.name, intent.component!!.className)
            assertEquals(type, intent.getSerializableExtra(LiveLocationActivity.TYPE_KEY))
        }
        // This button opens MobileOperatorMenuActivity, and only its class is checked.
        menu.findViewById<View>(R.id.button_operater).performClick()
        assertEquals(MobileOperatorMenuActivity::class.java.name, shadowOf(menu).nextStartedActivity.component!!.className)
    }

    @Test
    fun routeMenuOpensTheRouteMapWithEachTravelMode() {
        val menu = Robolectric.buildActivity(RouteFinderMenuActivity::class.java).setup().get()
        for ((button, mode) in listOf(
            R.id.button_walking to TravelMode.WALKING,
            R.id.button_driving to TravelMode.DRIVING,
            R.id.button_bicycling to TravelMode.BICYCLING
        )) {
            menu.findViewById<View>(button).performClick()
            val intent = shadowOf(menu).nextStartedActivity
            // Every route button opens the map in ROUTE mode; only the ROUTE_KEY extra differs
            // between them.
            assertEquals(TYPE.ROUTE, intent.getSerializableExtra(LiveLocationActivity.TYPE_KEY))
            assertEquals(mode, intent.getSerializableExtra(LiveLocationActivity.ROUTE_KEY))
        }
    }

    @Test
    fun operatorScreenShowsThePhonesOperator() {
        // The shadow must be set before setup, because the screen reads these values only once, in
        // onCreate.
        shadowOf(app.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).apply {
            setNetworkOperatorName("Northwind Mobile")
            setSimOperatorName("Northwind SIM")
            setNetworkCountryIso("gb")
        }
        val screen = Robolectric.buildActivity(MobileOperatorMenuActivity::class.java).setup().get()
        assertEquals("Operator : Northwind Mobile", screen.findViewById<TextView>(R.id.tv_operator).text.toString())
        assertEquals("SIM Operator : Northwind SIM", screen.findViewById<TextView>(R.id.tv_sim_operator).text.toString())
        // The country appears as the raw ISO code, as TelephonyManager reports it.
        assertEquals("Country : gb", screen.findViewById<TextView>(R.id.tv_country).text.toString())
    }
}
