/*
 * Fills one screen with three facts about the phone network, read from the platform's
 * TelephonyManager, and sets up the ads, the GPS prompt and an up button around them. All of the
 * reading happens once in onCreate, so the values are never refreshed while the screen is open.
 * onResume hands the app instance a new GpsUtils bound to this activity each time the screen comes
 * back, and the up button behaves like back.
 */
package com.ixneno.mobiletracker.activities.mobile_operator_feature

import android.content.Context
import android.os.Bundle
import android.telephony.TelephonyManager
import android.view.MenuItem
import android.widget.ScrollView
import android.widget.TextView

import com.ixneno.mobiletracker.BaseActivity
import com.ixneno.mobiletracker.BaseApp
import com.ixneno.mobiletracker.R
import com.ixneno.mobiletracker.utils.GpsUtils

/**
 * Mobile operator menu: shows the network operator's name, the SIM operator's name and the
 * network's country, as TelephonyManager reports them.
 */
class MobileOperatorMenuActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mobile_operator_menu)
        view = findViewById<ScrollView>(R.id.main)
        loadNativeAd()
        loadBannerAd()
        turnGPSOn()

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // An empty value from TelephonyManager leaves the bare label, for example "Operator : ".
        // networkCountryIso is the two-letter country code in lower case.
        val telephonyManager = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        findViewById<TextView>(R.id.tv_operator).text = "Operator : ${telephonyManager.networkOperatorName}"
        findViewById<TextView>(R.id.tv_sim_operator).text = "SIM Operator : ${telephonyManager.simOperatorName}"
        findViewById<TextView>(R.id.tv_country).text = "Country : ${telephonyManager.networkCountryIso}"
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so the app instance holds a GpsUtils for whichever activity
        // resumed last. Either !! throws if appInstance or its instance field is null.
        BaseApp.appInstance!!.instance!!.setGpsUtils(GpsUtils(this))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // android.R.id.home is the up arrow enabled in onCreate. It acts as back and consumes the
        // event; any other item goes to the superclass.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
