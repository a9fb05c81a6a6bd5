/*
 * Robolectric tests of the splash screen's start-up choices: request both location permissions,
 * show an offline bar until a connectivity broadcast, show the permissions dialog, or start
 * MainActivity and finish. Tests set shadow permissions and network state before launch, then
 * deliver permission results, broadcasts and clicks by hand.
 */
package com.ixneno.mobiletracker

import android.Manifest
import android.app.AlertDialog
import android.content.pm.PackageManager
import com.ixneno.mobiletracker.activities.MainActivity
import com.ixneno.mobiletracker.activities.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {

    private fun launch(): SplashActivity = launching().get()

    private fun launching(): ActivityController<SplashActivity> {
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // setup() runs create, start and resume, so the splash's start-up requests, dialogs and
        // intents already exist when this returns.
        return Robolectric.buildActivity(SplashActivity::class.java, intent).setup()
    }

    @Test
    fun onlineWithPermissionsOpensMain() {
        grantLocationPermissions()
        val splash = launch()
        follow(splash, MainActivity::class.java)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun missingPermissionsAreAskedForThenGrantedOpensMain() {
        val splash = launch()
        val request = shadowOf(splash).lastRequestedPermission
        assertEquals(
            listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
            request.requestedPermissions.toList()
        )
        // Robolectric records the request as a started activity with this action;
        // nextStartedActivity also removes it, so follow() below sees the MainActivity intent.
        assertEquals(
            PackageManager.ACTION_REQUEST_PERMISSIONS,
            shadowOf(splash).nextStartedActivity.action
        )
        // Grant in the shadow as well, so the app's permission state agrees with the granted
        // results delivered next.
        grantLocationPermissions()
        splash.onRequestPermissionsResult(
            request.requestCode, request.requestedPermissions,
            IntArray(2) { PackageManager.PERMISSION_GRANTED }
        )
        follow(splash, MainActivity::class.java)
    }

    @Test
    fun offlineShowsTheBarThenOpensMainWhenConnected() {
        grantLocationPermissions()
        setOnline(false)
        val splash = launch()
        // visibleTexts skips views that are not shown, so this proves the offline bar is on screen
        // and not just inflated.
        assertTrue(visibleTexts(splash.window.decorView).contains("You are offline \uD83D\uDE1E"))
        assertNull(shadowOf(splash).peekNextStartedActivity())
        // With broadcast, the connectivity action is sent and the main looper idled, so the
        // receiver has run when this returns.
        setOnline(true, broadcast = true)
        follow(splash, MainActivity::class.java)
    }

    @Test
    fun offlineWithoutPermissionsAsksForThemWhenConnected() {
        setOnline(false)
        val splash = launch()
        setOnline(true, broadcast = true)
        assertEquals(2, shadowOf(splash).lastRequestedPermission.requestedPermissions.size)
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(splash).nextStartedActivity.action)
        // Another change while that request is pending waits for its answer.
        setOnline(true, broadcast = true)
        assertNull(shadowOf(splash).peekNextStartedActivity())
    }

    @Test
    fun deniedForGoodShowsTheSettingsDialogInsteadOfAskingAgain() {
        val splash = launch()
        val request = shadowOf(splash).lastRequestedPermission
        // No rationale flag is set in the shadow, and this denial leads to the settings dialog
        // checked below rather than a new request.
        splash.onRequestPermissionsResult(
            request.requestCode, request.requestedPermissions,
            IntArray(2) { PackageManager.PERMISSION_DENIED }
        )
        assertEquals("Permissions Required?", shadowOf(ShadowDialog.getLatestDialog() as AlertDialog).title)
        // The same request object shows that no second request was made.
        assertSame(request, shadowOf(splash).lastRequestedPermission)
    }

    @Test
    fun deniedWithRationaleShowsTheSettingsDialog() {
        // Fine is granted and coarse is missing with its rationale flag set; the dialog is read
        // right after launch, before any permission result.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(app.packageManager)
            .setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION, true)
        val controller = launching()
        val splash = controller.get()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Permissions Required?", shadowOf(dialog).title)
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        idle()
        assertTrue(splash.isFinishing)
        assertNull(shadowOf(splash).peekNextStartedActivity())
        // Once the splash is gone, a reconnect neither reopens the app nor asks again.
        controller.destroy()
        setOnline(true, broadcast = true)
        assertNull(shadowOf(splash).peekNextStartedActivity())
        // Only one dialog was ever shown, so the broadcast after destroy raised none.
        assertEquals(1, ShadowDialog.getShownDialogs().size)
    }
}
