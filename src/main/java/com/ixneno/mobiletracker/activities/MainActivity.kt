/*
 * Hosts the home screen, which has a drawer menu and four image buttons that open location, route
 * and places screens, most of them behind a full-screen ad. Every navigation path first stores its
 * target in newIntent, then either shows a loaded interstitial or starts that intent at once. Two
 * interstitials are used. fbInterstitialAd is created in onCreate and loaded in onResume, with a
 * listener that starts newIntent when the ad is dismissed. interstitialAd is only read here.
 * Because the dismissal callback reads newIntent later, newIntent must be assigned before any
 * show() call.
 */
package com.ixneno.mobiletracker.activities

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.widget.ImageButton
import android.widget.ScrollView

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout

import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener
import com.ixneno.mobiletracker.BaseActivity
import com.ixneno.mobiletracker.BaseApp
import com.ixneno.mobiletracker.R
import com.ixneno.mobiletracker.activities.location_feature.LiveLocationActivity
import com.ixneno.mobiletracker.activities.location_feature.LiveLocationMenuActivity
import com.ixneno.mobiletracker.activities.location_feature.RouteFinderMenuActivity
import com.ixneno.mobiletracker.activities.location_feature.TYPE
import com.ixneno.mobiletracker.activities.place_feature.PlacesTypesActivity
import com.ixneno.mobiletracker.utils.GpsUtils
import com.google.android.material.navigation.NavigationView

class MainActivity : BaseActivity(), View.OnClickListener {

     /**
      * Created in onCreate, which runs before onResume and onDestroy read it, so the lateinit
      * property is set before those reads; loaded in onResume and released in onDestroy.
      */
     private lateinit var fbInterstitialAd : InterstitialAd

     /**
      * Back first closes a visible drawer at the start edge; only when that drawer is not visible
      * does the default back handling run.
      */
     override fun onBackPressed() {
         if (findViewById<DrawerLayout>(R.id.drawer_layout).isDrawerVisible(Gravity.START)) {
             findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.START)
         } else {
             super.onBackPressed()
         }
     }

     override fun onCreate(savedInstanceState: Bundle?) {
         super.onCreate(savedInstanceState)
         setContentView(R.layout.activity_main)
         view = findViewById<ScrollView>(R.id.main)
         setSupportActionBar(findViewById(R.id.toolbar))
         supportActionBar!!.setHomeButtonEnabled(true)
         progressBar.show(this)

         // The placement id comes from the string resource; the ad object is only built here, and
         // loading waits for onResume.
         fbInterstitialAd = InterstitialAd(this,getString(R.string.fb_interstitial))
         loadNativeAd()
         loadBannerAd()

         // Ties the toolbar's home button to the drawer, with the two strings as the open and
         // close descriptions.
         val toggle = ActionBarDrawerToggle(
             this,
             findViewById(R.id.drawer_layout),
             findViewById(R.id.toolbar),
             R.string.navigation_drawer_open,
             R.string.navigation_drawer_close
         )

         // Draws the toolbar indicator to match the drawer's current open or closed state.
         toggle.syncState()
         // A null tint list leaves the menu icons in their own colors instead of one shared tint.
         findViewById<NavigationView>(R.id.nav_view).itemIconTintList = null
         findViewById<NavigationView>(R.id.nav_view).setNavigationItemSelectedListener(object : NavigationView.OnNavigationItemSelectedListener{
             override fun onNavigationItemSelected(it: MenuItem): Boolean {
                 var result = true
                 // The drawer closes for every selection, including ids that fall to the else
                 // branch.
                 findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.START)
                 when (it.itemId) {
                     R.id.nav_live_location -> {
                         goToLiveLocation()
                     }
                     R.id.nav_gps_coordinates -> {
                         // Same steps as goToGps, gated by interstitialAd rather than
                         // fbInterstitialAd.
                         newIntent = Intent(this@MainActivity, LiveLocationActivity::class.java)
                         newIntent.putExtra(LiveLocationActivity.TYPE_KEY, TYPE.GPS)
                         if (interstitialAd!!.isLoaded) {
                             interstitialAd?.show()
                         } else {
                             startActivity(newIntent)
                         }
                     }
                     R.id.nav_find_route -> {
                         goToRoute()
                     }
                     R.id.nav_live_address -> {
                         newIntent = Intent(this@MainActivity, LiveLocationActivity::class.java)
                         newIntent.putExtra(LiveLocationActivity.TYPE_KEY, TYPE.ADDRESS)
                         if (interstitialAd!!.isLoaded) {
                             interstitialAd?.show()
                         } else {
                             startActivity(newIntent)
                         }
                     }
                     R.id.nav_near_me -> {
                         goToPlace()
                     }
                     R.id.nav_share -> {
                         shareApp()
                     }
                     R.id.nav_rate -> {
                         rateApp()
                     }
                     else -> {
                         // Returning false tells NavigationView the item was not handled, so it is
                         // not shown as selected.
                         result = false
                     }
                 }


                 return result
             }

         })

         // All four buttons share this activity's onClick, which tells them apart by view
         // identity.
         findViewById<ImageButton>(R.id.button_address).setOnClickListener(this)
         findViewById<ImageButton>(R.id.button_gps).setOnClickListener(this)
         findViewById<ImageButton>(R.id.button_route).setOnClickListener(this)
         findViewById<ImageButton>(R.id.button_location).setOnClickListener(this)
     }

     override fun onDestroy() {
         super.onDestroy()
         // Releases the Facebook ad; relies on onCreate having created it.
         fbInterstitialAd.destroy()
     }

     override fun onResume() {
         super.onResume()
         // A new load starts only when no ad is ready, so coming back with an unused ad keeps it.
         // If loading fails, onError only logs, isAdLoaded stays false, and goToLiveLocation and
         // goToRoute start newIntent directly.
         if(!fbInterstitialAd.isAdLoaded){
             val interstitialAdListener: InterstitialAdListener = object : InterstitialAdListener {
                 override fun onInterstitialDisplayed(ad: Ad) {
                     Log.e(MainActivity::class.qualifiedName, "Interstitial ad displayed.")
                 }

                 // After the user closes the ad, the screen stored in newIntent by
                 // goToLiveLocation or goToRoute opens; without this call, the tap that showed the
                 // ad would open nothing.
                 override fun onInterstitialDismissed(ad: Ad) {
                     Log.e(MainActivity::class.qualifiedName, "Interstitial ad dismissed.")
                     startActivity(newIntent)
                 }

                 override fun onError(ad: Ad, adError: AdError) {
                     Log.e(
                         MainActivity::class.qualifiedName,
                         "Interstitial ad failed to load: " + adError.errorMessage
                     )
                 }

                 override fun onAdLoaded(ad: Ad) {
                     Log.d(
                         MainActivity::class.qualifiedName,
                         "Interstitial ad is loaded and ready to be displayed!"
                     )
                 }

                 override fun onAdClicked(ad: Ad) {
                     Log.d(MainActivity::class.qualifiedName, "Interstitial ad clicked!")
                 }

                 override fun onLoggingImpression(ad: Ad) {
                     Log.d(MainActivity::class.qualifiedName, "Interstitial ad impression logged!")
                 }
             }
             // The listener is attached through the load config, so it covers this load and the ad
             // it later shows.
             val loadAdConfig = fbInterstitialAd.buildLoadAdConfig()
                 .withAdListener(interstitialAdListener)
                 .build()
             fbInterstitialAd.loadAd(loadAdConfig)
         }


         // Each resume hands the app instance a new GpsUtils bound to this activity; the two
         // non-null assertions throw if either value is null.
         BaseApp.appInstance!!.instance!!.setGpsUtils(GpsUtils(this))
     }

     /**
      * Example: with an ad loaded, show() runs and onInterstitialDismissed later starts
      * LiveLocationMenuActivity; with none loaded, the menu starts now.
      */
     private fun goToLiveLocation() {
         newIntent = Intent(this@MainActivity, LiveLocationMenuActivity::class.java)
         if (fbInterstitialAd.isAdLoaded) {
             fbInterstitialAd.show()
         } else {
             startActivity(newIntent)
         }
     }

     /**
      * Opens LiveLocationActivity with TYPE.GPS under TYPE_KEY, gated by interstitialAd, whose
      * non-null assertion throws if it is null.
      */
     private fun goToGps() {
         newIntent = Intent(this@MainActivity, LiveLocationActivity::class.java)
         newIntent.putExtra(LiveLocationActivity.TYPE_KEY, TYPE.GPS)
         if (interstitialAd!!.isLoaded) {
             interstitialAd?.show()
         } else {
             startActivity(newIntent)
         }
     }

     /**
      * Same as goToGps, but passes TYPE.ADDRESS, so the same LiveLocationActivity receives the
      * address type.
      */
     private fun goToAddress() {
         newIntent = Intent(this@MainActivity, LiveLocationActivity::class.java)
         newIntent.putExtra(LiveLocationActivity.TYPE_KEY, TYPE.ADDRESS)
         if (interstitialAd!!.isLoaded) {
             interstitialAd?.show()
         } else {
             startActivity(newIntent)
         }
     }

     /**
      * Opens the route finder menu, gated by the Facebook interstitial in the same way as
      * goToLiveLocation.
      */
     private fun goToRoute() {
         newIntent = Intent(this@MainActivity, RouteFinderMenuActivity::class.java)
         if (fbInterstitialAd.isAdLoaded) {
             fbInterstitialAd.show()
         }
         else {
             startActivity(newIntent)
         }
     }

     /**
      * Opens the place type list, gated by interstitialAd.
      */
     private fun goToPlace() {
         newIntent = Intent(this@MainActivity, PlacesTypesActivity::class.java)
         if (interstitialAd!!.isLoaded) {
             interstitialAd?.show()
         } else {
             startActivity(newIntent)
         }
     }

     /**
      * Sends a plain-text message holding the store link built from this app's package name to any
      * app that accepts ACTION_SEND text.
      */
     private fun shareApp() {
         val i = Intent()
         i.action = Intent.ACTION_SEND
         i.putExtra(
             Intent.EXTRA_TEXT, "Hey check out my app at: https://play.google.com/store/apps/details?id=" + packageName
         )
         i.type = "text/plain"
         startActivity(i)
     }

     /**
      * Tries the market: scheme first; if no installed app handles it, the
      * ActivityNotFoundException leads to the same details page over http.
      */
     private fun rateApp() {
         try {
             startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
         } catch (anfe: ActivityNotFoundException) {
             startActivity(
                 Intent(
                     Intent.ACTION_VIEW,
                     Uri.parse("http://play.google.com/store/apps/details?id=$packageName")
                 )
             )
         }

     }


    /**
     * Compares v against each button by reference; a view that matches none, or null, does
     * nothing.
     */
    override fun onClick(v: View?) {
        if (v == findViewById<ImageButton>(R.id.button_address)) {
           goToAddress()
        } else if (v == findViewById<ImageButton>(R.id.button_location)) {
            goToLiveLocation()
        } else if (v == findViewById<ImageButton>(R.id.button_gps)) {
            goToGps()
        } else if (v == findViewById<ImageButton>(R.id.button_route)) {
            goToRoute()
        }
    }
}
