package com.ixneno.mobiletracker

import android.Manifest
import android.app.AlertDialog
import android.content.pm.PackageManager
import com.ixneno.mobiletracker.activities.MainActivity
import com.ixneno.mobiletracker.activities.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {

    private fun launch(): SplashActivity {
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        return Robolectric.buildActivity(SplashActivity::class.java, intent).setup().get()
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
        assertEquals(
            PackageManager.ACTION_REQUEST_PERMISSIONS,
            shadowOf(splash).nextStartedActivity.action
        )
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
        assertTrue(visibleTexts(splash.window.decorView).contains("You are offline \uD83D\uDE1E"))
        assertNull(shadowOf(splash).peekNextStartedActivity())
        setOnline(true, broadcast = true)
        follow(splash, MainActivity::class.java)
    }

    @Test
    fun deniedWithRationaleShowsTheSettingsDialog() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(app.packageManager)
            .setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION, true)
        val splash = launch()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Permissions Required?", shadowOf(dialog).title)
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        idle()
        assertTrue(splash.isFinishing)
        assertNull(shadowOf(splash).peekNextStartedActivity())
    }
}
