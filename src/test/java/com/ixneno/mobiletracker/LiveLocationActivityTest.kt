/*
 * Robolectric tests of the map screen in each mode, chosen by the TYPE extra. open() optionally
 * seeds a last known fix, starts the activity with any extra extras, idles, and takes the
 * GoogleMap from the map fragment. Tests then call the activity's map and marker callbacks
 * directly and check markers, polylines, toasts and started intents. The route tests start a local
 * maps web server and stop it in finally, so a failing assertion does not leave it running.
 */
package com.ixneno.mobiletracker

import android.content.Intent
import android.location.Location
import com.android.volley.toolbox.HurlStack
import com.android.volley.toolbox.Volley
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.ixneno.mobiletracker.activities.location_feature.LiveLocationActivity
import com.ixneno.mobiletracker.activities.location_feature.LocationDetailActivity
import com.ixneno.mobiletracker.activities.location_feature.TYPE
import com.ixneno.mobiletracker.activities.location_feature.TravelMode
import com.ixneno.mobiletracker.volley.VolleyService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LiveLocationActivityTest {
    /**
     * start is both the seeded fix and the first route tap; end is the second tap and must match
     * the last point of the drawn route.
     */
    private val start = LatLng(51.5007, -0.1246)
    private val end = LatLng(51.5081, -0.0759)

    /**
     * With fix = null no location is seeded, for the no-fix case. extras runs on the intent before
     * launch, so a test can add its own keys.
     */
    private fun open(type: TYPE, fix: LatLng? = start, extras: Intent.() -> Unit = {}): Pair<LiveLocationActivity, GoogleMap> {
        if (fix != null) setLastKnownLocation(fix.latitude, fix.longitude)
        val intent = Intent(app, LiveLocationActivity::class.java).putExtra(LiveLocationActivity.TYPE_KEY, type)
        val screen = Robolectric.buildActivity(LiveLocationActivity::class.java, intent.apply(extras)).setup().get()
        idle()
        lateinit var map: GoogleMap
        (screen.supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment).getMapAsync { map = it }
        return screen to map
    }

    /**
     * Consumes the next started activity, checks that it is LocationDetailActivity, and checks
     * that its Location extra is exactly at point.
     */
    private fun LiveLocationActivity.openedDetailAt(point: LatLng) {
        val intent = shadowOf(this).nextStartedActivity
        assertEquals(LocationDetailActivity::class.java.name, intent.component!!.className)
        val location = intent.getParcelableExtra<Location>(LocationDetailActivity.LOCATION_KEY)!!
        assertEquals(point, LatLng(location.latitude, location.longitude))
    }

    @Test
    fun locationMarksTheLastFixAndItsTapOpensTheDetails() {
        val (screen, map) = open(TYPE.LOCATION)
        val marker = map.markers.single()
        assertEquals("Your Location" to start, marker.title to marker.position)
        // Returning true tells GoogleMap the click was handled, so the map's default marker
        // behaviour does not run.
        assertTrue(screen.onMarkerClick(marker))
        screen.openedDetailAt(start)
    }

    @Test
    fun addressAndGpsMarkTheTappedPointAndOpenTheDetails() {
        val (address, addressMap) = open(TYPE.ADDRESS)
        address.onMapClick(end)
        assertEquals(end, addressMap.markers.single().position)
        address.openedDetailAt(end)

        val (gps, gpsMap) = open(TYPE.GPS)
        gps.onMapClick(LatLng(12.34567, 76.54321))
        // The title lists longitude first and rounds each value to four decimals: 76.54321 becomes
        // 76.5432 and 12.34567 becomes 12.3457.
        assertEquals("Longitude : 76.5432 || Latitude : 12.3457", gpsMap.markers.single().title)
        gps.openedDetailAt(LatLng(12.34567, 76.54321))
    }

    @Test
    fun withNoLastFixTheMapStillLoadsAndTakesTaps() {
        val (location, locationMap) = open(TYPE.LOCATION, fix = null)
        // With no seeded fix there is no marker at first, but taps still open the details.
        assertTrue(locationMap.markers.isEmpty())
        location.onMapClick(end)
        location.openedDetailAt(end)
    }

    @Test
    fun placeMarksThePlaceItWasGiven() {
        // Place mode reads the name, address, lat and lng extras and uses them as the marker's
        // title, snippet and position.
        val (_, map) = open(TYPE.PLACE) {
            putExtra("name", "Riverside ATM").putExtra("address", "2 Quay Road")
                .putExtra("lat", 51.5021).putExtra("lng", -0.123)
        }
        val marker = map.markers.single()
        assertEquals(listOf("Riverside ATM", "2 Quay Road", LatLng(51.5021, -0.123)), listOf(marker.title, marker.snippet, marker.position))
    }

    @Test
    fun routeTapsSetTheStartThenDrawTheRouteThenStartAgain() {
        val server = startMapsWebServer()
        try {
            val (screen, map) = open(TYPE.ROUTE) { putExtra(LiveLocationActivity.ROUTE_KEY, TravelMode.WALKING) }
            screen.onMapClick(start)
            // The first tap only places the start marker; no request is sent yet.
            assertEquals(listOf("start"), map.markers.map { it.title })
            screen.onMapClick(end)
            // The second tap sends a directions request to the local server, and the polyline
            // appears only when the asynchronous reply arrives.
            idleUntil { map.polylines.isNotEmpty() }
            assertEquals(listOf("start", "end"), map.markers.map { it.title })
            val line = map.polylines.single().points
            // The server's route has exactly two points, and the last lies within 1e-5 degrees of
            // end on each axis.
            assertEquals(2, line.size)
            assertEquals(end.latitude, line[1].latitude, 1e-5)
            assertEquals(end.longitude, line[1].longitude, 1e-5)

            // A third tap clears the line and the end marker and makes this tap the new start.
            screen.onMapClick(end)
            assertEquals(listOf("start" to end), map.markers.map { it.title to it.position })
            assertTrue(map.polylines.isEmpty())
        } finally {
            server.stop()
        }
    }

    @Test
    fun routeErrorsShowTheirBarOrToast() {
        val server = startMapsWebServer()
        try {
            // The service answers INVALID_REQUEST to a request that lost its destination.
            VolleyService.requestQueue = Volley.newRequestQueue(app, HurlStack { url ->
                url.replace("https://maps.googleapis.com", server.url).replace(Regex("&destination=[^&]*"), "")
            })
            // The rewriting queue is set before the screen opens, so this screen's route requests
            // go through it.
            val (screen, map) = open(TYPE.ROUTE) { putExtra(LiveLocationActivity.ROUTE_KEY, TravelMode.DRIVING) }
            screen.onMapClick(start)
            screen.onMapClick(end)
            // An INVALID_REQUEST reply shows a message in the view tree and draws no line.
            idleUntil { visibleTexts(screen.window.decorView).contains("Something went wrong try again") }
            assertTrue(map.polylines.isEmpty())

            // With the server stopped, the next request fails at the network level, and that
            // failure ends in a toast instead.
            server.stop()
            screen.onMapClick(end)
            idleUntil { ShadowToast.getLatestToast() != null }
            assertNotNull(ShadowToast.getTextOfLatestToast())
        } finally {
            server.stop()
        }
    }
}
