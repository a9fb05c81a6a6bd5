/*
 * Shows the latitude and longitude of a Location passed in by the caller, looks up its street
 * address on request and lets the user share it as a map link. The address lookup goes to
 * FetchAddressIntentService with mResultReceiver attached. The service's reply arrives in
 * AddressResultReceiver, which writes the text and hides the progress bar shown when the button
 * was tapped. Sharing follows the same ad rule as the menus: the share intent is kept in
 * newIntent, and a loaded interstitial is shown in its place.
 */
package com.ixneno.mobiletracker.activities.location_feature

import android.content.Intent
import android.location.Location
import android.os.Bundle
import android.os.Handler
import android.os.ResultReceiver
import android.view.Menu
import android.view.MenuItem
import android.widget.Button
import android.widget.ScrollView
import android.widget.TextView

import com.ixneno.mobiletracker.BaseActivity
import com.ixneno.mobiletracker.BaseApp
import com.ixneno.mobiletracker.R
import com.ixneno.mobiletracker.service.FetchAddressIntentService
import com.ixneno.mobiletracker.utils.GpsUtils

class LocationDetailActivity : BaseActivity() {
    private var location: Location? = null
    /**
     * Handler() binds to the looper of the thread that constructs the activity, the main thread,
     * so onReceiveResult runs there and may update views.
     */
    private val mResultReceiver: AddressResultReceiver = AddressResultReceiver(Handler())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_location_detail)
        view = findViewById<ScrollView>(R.id.main)
        turnGPSOn()
        // Callers must put a Location under LOCATION_KEY; without it the !! throws and the
        // activity fails in onCreate.
        location = intent.getParcelableExtra<Location>(LOCATION_KEY)!!
        findViewById<TextView>(R.id.tv_latitude).text = "Latitude : ${location?.latitude}"
        findViewById<TextView>(R.id.tv_longitude).text = "Longitude : ${location?.longitude}"

        findViewById<Button>(R.id.button_address).setOnClickListener {
            progressBar.show(this, "Please wait...")
            startIntentService(location!!)
        }
        loadNativeAd()
        loadBannerAd()
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun onResume() {
        super.onResume()
        BaseApp.appInstance!!.instance!!.setGpsUtils(GpsUtils(this))
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.activity_location_detail_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        } else if (item.itemId == R.id.nav_share) {
            val strUri = "http://maps.google.com/maps?q=" +
                    location?.latitude + "," +
                    location?.longitude + "&iwloc=A"
            newIntent = Intent().apply {
                action = Intent.ACTION_SEND
                putExtra(Intent.EXTRA_SUBJECT, "Here is my location")
                putExtra(Intent.EXTRA_TEXT, strUri)
                type = "text/plain"
            }
            if (interstitialAd!!.isLoaded)
                interstitialAd!!.show()
            else
                startActivity(newIntent)
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    // Resolves the address in the background; the result comes back through mResultReceiver
    private fun startIntentService(location: Location) {
        val intent = Intent(this, FetchAddressIntentService::class.java).apply {
            putExtra(FetchAddressIntentService.RECEIVER, mResultReceiver)
            putExtra(FetchAddressIntentService.LOCATION_DATA_EXTRA, location)
        }
        startService(intent)
    }

    private fun displayAddressOutput(address: String) {
        findViewById<TextView>(R.id.tv_address).text = "Address : $address"
    }

    private inner class AddressResultReceiver(handler: Handler) : ResultReceiver(handler) {

        /**
         * resultCode is ignored; whatever string the service stored under RESULT_DATA_KEY is
         * shown, and that string must be non-null.
         */
        override fun onReceiveResult(resultCode: Int, resultData: Bundle) {
            val addressOutput = resultData.getString(FetchAddressIntentService.RESULT_DATA_KEY)
            displayAddressOutput(addressOutput!!)

            // Hidden only after the text is set, which closes the progress shown by the address
            // button.
            progressBar.hide()
        }
    }

    companion object {
        /**
         * Extra name under which the starting intent must carry the Location.
         */
        val LOCATION_KEY = "com.ixneno.mobiletracker.activities.location_feature.LocationDetailActivity.LOCATION_KEY"
    }
}
