/*
 * Shows the place categories from a string-array resource and opens PlacesActivity for the one the
 * user picks. Tapping a category builds an intent that carries it under PlacesActivity.TYPE_KEY
 * and stores it in newIntent. If the interstitial ad is loaded, only the ad is shown and this
 * method does not start the activity itself. Otherwise the activity starts at once.
 */
package com.ixneno.mobiletracker.activities.place_feature

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import com.ixneno.mobiletracker.BaseActivity
import com.ixneno.mobiletracker.BaseApp
import com.ixneno.mobiletracker.R
import com.ixneno.mobiletracker.utils.GpsUtils
import androidx.recyclerview.widget.RecyclerView

class PlacesTypesActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_places_types)
        view = findViewById(R.id.main)
        turnGPSOn()
        //ads
        loadNativeAd()
        loadBannerAd()

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        val list = findViewById<RecyclerView>(R.id.list)
        val context = list.context
        val types =
            context.resources.getStringArray(R.array.place_types).toList()
        // Each item is the raw resource string, and it is passed unchanged as the search type.
        list.adapter = MyPlaceTypesRecyclerViewAdapter(types,
            object : OnListFragmentInteractionListener {
                override fun onListFragmentInteraction(item: String) {
                    newIntent = Intent(this@PlacesTypesActivity, PlacesActivity::class.java)
                    newIntent.putExtra(PlacesActivity.TYPE_KEY, item)
                    // interstitialAd must be set when a row is tapped, because it is dereferenced
                    // with !!.
                    if (interstitialAd!!.isLoaded) {
                        interstitialAd!!.show()
                    } else {
                        startActivity(newIntent)
                    }
                }
            })
    }


    override fun onResume() {
        super.onResume()
        // Re-registers a GpsUtils bound to this activity on every resume, as PlacesActivity does.
        BaseApp.appInstance!!.instance!!.setGpsUtils(GpsUtils(this))

    }
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    interface OnListFragmentInteractionListener {
        fun onListFragmentInteraction(item: String)
    }
}
