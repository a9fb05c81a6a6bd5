/*
 * Robolectric tests of the offline bar and the GPS settings prompt, both exercised on
 * RouteFinderMenuActivity. Each test sets device state through the shared helpers before building
 * the screen. It then drives connectivity broadcasts, activity results and provider broadcasts by
 * hand and inspects the snackbar and the started activities.
 */
package com.ixneno.mobiletracker

import android.app.Activity
import android.content.Intent
import android.location.LocationManager
import android.provider.Settings
import com.ixneno.mobiletracker.activities.location_feature.RouteFinderMenuActivity
import com.ixneno.mobiletracker.utils.GpsUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BaseActivityTest {

    @Test
    fun offlineBarShowsAndReconnectingDismissesIt() {
        setOnline(false)
        val controller = Robolectric.buildActivity(RouteFinderMenuActivity::class.java).setup()
        val screen = controller.get()
        // Built while offline, the screen already has its snackbar shown or queued. A connectivity
        // broadcast after going online must remove it.
        assertTrue(screen.snackbar!!.isShownOrQueued)
        setOnline(true, broadcast = true)
        assertFalse(screen.snackbar!!.isShownOrQueued)
        // Changes after the screen has closed reach no one.
        controller.pause().stop().destroy()
        // These broadcasts arrive after destroy. The test only requires that they complete without
        // throwing.
        setOnline(false, broadcast = true)
        setOnline(true, broadcast = true)
    }

    @Test
    fun gpsOffAsksForTheLocationSettingsAgainUntilTurnedOn() {
        setGpsEnabled(false)
        val screen = Robolectric.buildActivity(RouteFinderMenuActivity::class.java).setup().get()
        // Consumes the settings request made during setup, so the next read sees only the one
        // started by the explicit turnGPSOn call.
        shadowOf(screen).nextStartedActivityForResult
        screen.turnGPSOn()
        val ask = shadowOf(screen).nextStartedActivityForResult
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, ask.intent.action)
        assertEquals(GpsUtils.GPS_REQUEST, ask.requestCode)

        // A cancelled result while GPS is still off must lead straight to another settings
        // request.
        shadowOf(screen).receiveResult(ask.intent, Activity.RESULT_CANCELED, null)
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(screen).nextStartedActivityForResult.intent.action)

        // Turned off again later: the providers-changed broadcast asks again; turned on, nothing.
        app.sendBroadcast(Intent(LocationManager.PROVIDERS_CHANGED_ACTION))
        // Lets the looper deliver the broadcast before the started activities are read.
        idle()
        assertEquals(GpsUtils.GPS_REQUEST, shadowOf(screen).nextStartedActivityForResult.requestCode)
        setGpsEnabled(true)
        screen.turnGPSOn()
        assertNull(shadowOf(screen).nextStartedActivityForResult)
    }
}
