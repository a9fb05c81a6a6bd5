/*
 * Route-finder menu in which one shared click handler turns each of three buttons into a ROUTE
 * request for LiveLocationActivity with a matching TravelMode. The chosen intent is stored in
 * newIntent. As in the other menus, it is either started directly or not started here, while a
 * loaded interstitial is shown instead. onResume rebinds the app-wide GpsUtils to this activity.
 */
package com.ixneno.mobiletracker.activities.location_feature

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ScrollView

import com.ixneno.mobiletracker.BaseActivity
import com.ixneno.mobiletracker.BaseApp
import com.ixneno.mobiletracker.R
import com.ixneno.mobiletracker.utils.GpsUtils

class RouteFinderMenuActivity : BaseActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_route_finder_menu)
        view = findViewById<ScrollView>(R.id.main)
        turnGPSOn()
        loadNativeAd()
        loadBannerAd()

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // The activity itself is the listener, so all three buttons lead into onClick.
        findViewById<Button>(R.id.button_walking).setOnClickListener(this)
        findViewById<Button>(R.id.button_driving).setOnClickListener(this)
        findViewById<Button>(R.id.button_bicycling).setOnClickListener(this)
    }

    override fun onResume() {
        super.onResume()
        // Runs again on each resume so the shared GpsUtils refers to this activity.
        BaseApp.appInstance!!.instance!!.setGpsUtils(GpsUtils(this))
    }

    override fun onClick(v: View?) {
        // Matches the view by identity against fresh findViewById lookups. For example, tapping
        // button_driving matches the second branch and sends TYPE.ROUTE with TravelMode.DRIVING. A
        // view that matches no branch does nothing.
        when (v) {
            findViewById<Button>(R.id.button_bicycling) -> {
                newIntent = Intent(this, LiveLocationActivity::class.java).apply {
                    putExtra(LiveLocationActivity.TYPE_KEY, TYPE.ROUTE)
                    putExtra(LiveLocationActivity.ROUTE_KEY, TravelMode.BICYCLING)
                }

                // The !! requires interstitialAd to be set before any route button is tapped.
                if (interstitialAd!!.isLoaded)
                    interstitialAd!!.show()
                else
                    startActivity(newIntent)
            }
            findViewById<Button>(R.id.button_driving) -> {
                newIntent = Intent(this, LiveLocationActivity::class.java).apply {
                    putExtra(LiveLocationActivity.TYPE_KEY, TYPE.ROUTE)
                    putExtra(LiveLocationActivity.ROUTE_KEY, TravelMode.DRIVING)
                }
                if (interstitialAd!!.isLoaded)
                    interstitialAd!!.show()
                else
                    startActivity(newIntent)
            }
            findViewById<Button>(R.id.button_walking) -> {
                newIntent = Intent(this, LiveLocationActivity::class.java).apply {
                    putExtra(LiveLocationActivity.TYPE_KEY, TYPE.ROUTE)
                    putExtra(LiveLocationActivity.ROUTE_KEY, TravelMode.WALKING)
                }
                if (interstitialAd!!.isLoaded)
                    interstitialAd!!.show()
                else
                    startActivity(newIntent)
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
