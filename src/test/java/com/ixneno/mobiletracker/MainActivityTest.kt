/*
 * Robolectric tests of the main screen's navigation. Each button and drawer item must start the
 * right activity, carrying the TYPE extra when it opens the map screen. main() grants location
 * permissions before setup and idles afterwards. Further tests cover the share and rate menu items
 * and what is left on screen when ad loading fails.
 */
package com.ixneno.mobiletracker

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.view.View
import android.widget.FrameLayout
import com.google.android.material.navigation.NavigationView
import com.ixneno.mobiletracker.activities.MainActivity
import com.ixneno.mobiletracker.activities.location_feature.LiveLocationActivity
import com.ixneno.mobiletracker.activities.location_feature.LiveLocationMenuActivity
import com.ixneno.mobiletracker.activities.location_feature.RouteFinderMenuActivity
import com.ixneno.mobiletracker.activities.location_feature.TYPE
import com.ixneno.mobiletracker.activities.place_feature.PlacesTypesActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    private fun main(): MainActivity {
        grantLocationPermissions()
        // Idling after setup lets posted work finish before the tests look at started activities
        // or dialogs.
        return Robolectric.buildActivity(MainActivity::class.java).setup().get().also { idle() }
    }

    /**
     * Consumes the next started activity. A null extra asserts that the intent has no TYPE_KEY.
     */
    private fun MainActivity.assertOpens(type: Class<*>, extra: TYPE?) {
        val intent = shadowOf(this).nextStartedActivity
        assertEquals(type.name, intent.component!!.className)
        assertEquals(extra, intent.getSerializableExtra(LiveLocationActivity.TYPE_KEY))
    }

    @Test
    fun buttonsOpenTheirScreens() {
        val main = main()
        // Each click is checked straight away, so every button's intent is consumed before the
        // next click.
        mapOf(
            R.id.button_address to (LiveLocationActivity::class.java to TYPE.ADDRESS),
            R.id.button_gps to (LiveLocationActivity::class.java to TYPE.GPS),
            R.id.button_route to (RouteFinderMenuActivity::class.java to null),
            R.id.button_location to (LiveLocationMenuActivity::class.java to null)
        ).forEach { (button, target) ->
            main.findViewById<View>(button).performClick()
            main.assertOpens(target.first, target.second)
        }
    }

    @Test
    fun drawerItemsOpenTheirScreens() {
        val main = main()
        // Items are triggered through the NavigationView's menu with performIdentifierAction,
        // without opening the drawer.
        val menu = main.findViewById<NavigationView>(R.id.nav_view).menu
        mapOf(
            R.id.nav_live_location to (LiveLocationMenuActivity::class.java to null),
            R.id.nav_gps_coordinates to (LiveLocationActivity::class.java to TYPE.GPS),
            R.id.nav_find_route to (RouteFinderMenuActivity::class.java to null),
            R.id.nav_live_address to (LiveLocationActivity::class.java to TYPE.ADDRESS),
            R.id.nav_near_me to (PlacesTypesActivity::class.java to null)
        ).forEach { (item, target) ->
            menu.performIdentifierAction(item, 0)
            main.assertOpens(target.first, target.second)
        }
    }

    @Test
    fun shareSendsTheStoreLinkAndRateFallsBackToTheWeb() {
        val main = main()
        val menu = main.findViewById<NavigationView>(R.id.nav_view).menu
        // Share must send the store page of this package as plain text.
        menu.performIdentifierAction(R.id.nav_share, 0)
        val share = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals(
            "Hey check out my app at: https://play.google.com/store/apps/details?id=com.ixneno.mobiletracker",
            share.getStringExtra(Intent.EXTRA_TEXT)
        )

        // No store app takes market: links, a browser takes the web page.
        shadowOf(app).checkActivities(true)
        val web = Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.ixneno.mobiletracker"))
        shadowOf(app.packageManager).addResolveInfoForIntent(web, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" }
        })
        menu.performIdentifierAction(R.id.nav_rate, 0)
        // Only the data is compared: the started intent must carry the web URL.
        assertEquals(web.data, shadowOf(main).nextStartedActivity.data)
    }

    @Test
    fun failedAdLoadsLeaveNoProgressAndHideTheNativeAd() {
        val main = main()
        // getLatestDialog must return a dialog here, or the isShowing call throws. The test
        // expects that dialog to be closed once ad loading has failed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertEquals(View.GONE, main.findViewById<FrameLayout>(R.id.native_advance).visibility)
    }
}
