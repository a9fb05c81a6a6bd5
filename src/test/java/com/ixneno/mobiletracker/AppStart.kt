package com.ixneno.mobiletracker

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import com.ixneno.mobiletracker.activities.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The start (README): Robolectric is the app's host here. This does the host's part: it launches
 * the manifest's launcher activity, taps Allow when the app asks for permissions, follows each
 * screen the app starts until the main screen is up, and prints each screen with its title and
 * visible texts. Named so that the test run leaves it out.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {

    private fun launch(intent: Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        val screen = Robolectric.buildActivity(type, intent).setup().get()
        idle()
        println("== ${type.simpleName}: ${screen.title}")
        visibleTexts(screen.window.decorView).forEach { println("   $it") }
        return screen
    }

    @Test
    fun start() {
        val server = startMapsWebServer()
        var screen = launch(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        while (screen !is MainActivity) {
            val next = shadowOf(screen).nextStartedActivity ?: error("${screen.javaClass.simpleName} opened nothing")
            if (next.action == PackageManager.ACTION_REQUEST_PERMISSIONS) {
                val request = shadowOf(screen).lastRequestedPermission
                println("   (asks for ${request.requestedPermissions.joinToString()}: Allow)")
                shadowOf(app).grantPermissions(*request.requestedPermissions)
                screen.onRequestPermissionsResult(
                    request.requestCode, request.requestedPermissions,
                    IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED }
                )
            } else {
                screen = launch(next)
            }
        }
        server.stop()
    }
}
