/*
 * Menu screen that loads ads, asks for GPS and sends the user to LiveLocationActivity as an
 * ADDRESS or LOCATION request, or to MobileOperatorMenuActivity. Each button builds its target
 * intent into the shared newIntent field. If the interstitial is already loaded, it is shown
 * instead of starting that intent here; otherwise the intent starts at once. onResume rebinds the
 * app-wide GpsUtils to this activity.
 */
package com.ixneno.mobiletracker.activities.location_feature

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.widget.Button
import android.widget.ScrollView

import com.ixneno.mobiletracker.BaseActivity
import com.ixneno.mobiletracker.BaseApp
import com.ixneno.mobiletracker.R
import com.ixneno.mobiletracker.activities.mobile_operator_feature.MobileOperatorMenuActivity
import com.ixneno.mobiletracker.utils.GpsUtils

class LiveLocationMenuActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_live_location_menu)
        view = findViewById<ScrollView>(R.id.main)
        loadNativeAd()
        loadBannerAd()
        turnGPSOn()

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        findViewById<Button>(R.id.button_address).setOnClickListener {
            newIntent = Intent(this, LiveLocationActivity::class.java)
            // TYPE values are enum constants and so Serializable, which selects the Serializable
            // putExtra overload.
            newIntent.putExtra(LiveLocationActivity.TYPE_KEY, TYPE.ADDRESS)

            // interstitialAd must be non-null by the time a button is tapped, because the !!
            // throws otherwise.
            if (interstitialAd!!.isLoaded)
                interstitialAd!!.show()
            else
                startActivity(newIntent)
        }
        findViewById<Button>(R.id.button_location).setOnClickListener {
            newIntent = Intent(this, LiveLocationActivity::class.java)
            newIntent.putExtra(LiveLocationActivity.TYPE_KEY, TYPE.LOCATION)

            if (interstitialAd!!.isLoaded)
                interstitialAd!!.show()
            else
                startActivity(newIntent)
        }
        findViewById<Button>(R.id.button_operater).setOnClickListener {
            newIntent = Intent(this, MobileOperatorMenuActivity::class.java)
            if (interstitialAd!!.isLoaded)
                interstitialAd!!.show()
            else
                startActivity(newIntent)
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning to this screen replaces the app-wide GpsUtils with
        // one built from this activity.
        BaseApp.appInstance!!.instance!!.setGpsUtils(GpsUtils(this))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The Up arrow enabled in onCreate behaves like Back.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
