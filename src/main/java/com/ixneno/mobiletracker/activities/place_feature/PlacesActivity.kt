/*
 * Lists nearby places of one category around the device's last known position. The category
 * arrives as an intent extra and also becomes the toolbar title. onCreate asks the fused location
 * client for the last location, and only a non-null result is stored and triggers getPlaces.
 * getPlaces builds a nearby-search URL from that location, the radius and the category, sends it
 * through the shared Volley queue, and uses the JSON status either to fill the adapter or to show
 * a snackbar, some of which offer a retry that reruns getPlaces. Tapping a place opens
 * LiveLocationActivity with its name, address and coordinates.
 */
package com.ixneno.mobiletracker.activities.place_feature

import android.content.Intent
import android.location.Location
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.ixneno.mobiletracker.BaseActivity
import com.ixneno.mobiletracker.BaseApp
import com.ixneno.mobiletracker.R
import com.ixneno.mobiletracker.activities.location_feature.LiveLocationActivity
import com.ixneno.mobiletracker.activities.location_feature.TYPE
import com.ixneno.mobiletracker.models.Places
import com.ixneno.mobiletracker.utils.GpsUtils
import com.ixneno.mobiletracker.volley.VolleyService
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.OnSuccessListener
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import org.json.JSONObject

class PlacesActivity : BaseActivity() {

    companion object {
        /**
         * Key of the intent extra that carries the place category. onCreate reads it with !!, so
         * the activity must be started with this extra.
         */
        val TYPE_KEY = "com.ixneno.mobiletracker.activities.place_feature.PlacesActivity.TYPE_KEY"
    }

    private lateinit var type: String
    private lateinit var list: RecyclerView
    /**
     * Set only by a successful last-location lookup; getUrl reads its latitude and longitude.
     */
    private var location: Location? = null

    private lateinit var fusedLocationProviderClient: FusedLocationProviderClient

    //radius of 10,000 meters around the given location.
    private val PROXIMITY_RADIUS = 10000

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_places)
        view = findViewById(R.id.main)
        list = findViewById(R.id.list)
        turnGPSOn()
        type = intent.getStringExtra(TYPE_KEY)!!

        //ads
        loadNativeAd()
        loadBannerAd()

        list.apply {
            // The adapter starts empty and is filled later by getPlaces when a search succeeds.
            adapter = MyPlacesRecyclerViewAdapter(object : OnListFragmentInteractionListener {
                override fun onListFragmentInteraction(item: Places) {
                    startActivity(
                        Intent(
                            context,
                            LiveLocationActivity::class.java
                        )
                            .putExtra(LiveLocationActivity.TYPE_KEY, TYPE.PLACE)
                            .putExtra("name", item.name)
                            .putExtra("address", item.vicinity)
                            .putExtra("lat", item.geometry.location.latitude)
                            .putExtra("lng", item.geometry.location.longitude)
                    )
                    // The interstitial is shown after the detail activity is started, and only if
                    // an ad object exists.
                    interstitialAd?.show()
                }
            })
        }

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Only the first character is upper-cased, so "gas_station" becomes "Gas station".
        supportActionBar?.title = type.replace("_", " ").capitalize()

        // Initialize FusedLocationProviderClient
        fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this)

        // Begin fetching location
        fetchLocation()
    }

    override fun onResume() {
        super.onResume()
        // Each time the activity resumes, a GpsUtils bound to this activity is registered on the
        // app singleton.
        BaseApp.appInstance!!.instance!!.setGpsUtils(GpsUtils(this))

    }

    private fun fetchLocation() {
        // Get the last known location from the FusedLocationProviderClient
        fusedLocationProviderClient.lastLocation.addOnSuccessListener(object : OnSuccessListener<Location> {
            override fun onSuccess(location: Location?) {
                // A null last location ends the flow here: no request is made, no message is
                // shown, and the list stays empty.
                if (location != null) {
                    this@PlacesActivity.location = location
                    getPlaces()
                }
            }
        })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * With latitude 12.5, longitude 77.1 and type "cafe", the result is
     * "...json?location=12.5,77.1&radius=10000&type=cafe&sensor=true&key=<key>".
     */
    private fun getUrl(): String {
        val googleApiUrl =
            "https://maps.googleapis.com/maps/api/place/nearbysearch/json?"
        val url =
            StringBuilder(googleApiUrl)
        url.append("location=" + location?.latitude + "," + location?.longitude)
        url.append("&radius=" + PROXIMITY_RADIUS)
        url.append("&type=" + type)
        url.append("&sensor=true")
        url.append("&key=" + getString(R.string.google_maps_key))
        // the API key is left out of the log
        Log.d("PlacesActivity","url = ${url.substring(0, url.indexOf("&key="))}")
        return url.toString()
    }

     lateinit var gson : Gson
     fun getPlaces() {
        // The progress bar shown here is hidden by whichever listener handles the reply.
        progressBar.show(this)
        val stringReq: StringRequest =
            object : StringRequest(
                Method.GET,
                getUrl(),
                Response.Listener { response ->
                    val jsonResponse = JSONObject(response)
                    when (jsonResponse.getString("status")) {
                        "OK" -> {
                            try {
                                val jsonArray = jsonResponse.getJSONArray("results")
                                if (jsonArray.length() > 0) {
                                    gson = GsonBuilder().create()
                                    // The results array is read again as raw text so that Gson can
                                    // map it to a list of Places through the TypeToken.
                                    val resultsJsonArray = jsonResponse.getString("results")
                                    Log.d("TAG", resultsJsonArray)
                                    val listPlaces = gson.fromJson<ArrayList<Places>>(resultsJsonArray,
                                        object : TypeToken<ArrayList<Places>>() {}.type
                                    ).toList()
                                    // If parsing produces an empty list, the adapter keeps its
                                    // previous contents.
                                    if (listPlaces.isNotEmpty()) {
                                        (list.adapter as MyPlacesRecyclerViewAdapter).apply {
                                            setPlacesList(
                                                listPlaces
                                            )
                                            notifyDataSetChanged()
                                        }
                                    }
                                }
                            } catch (ex: Exception) {
                                // Any exception while parsing or updating the list gives a
                                // snackbar with a "Try Again" action that sends a new request.
                                showSnackBar(ex.message!!, true, View.OnClickListener {
                                    getPlaces()
                                },"Try Again")
                            }
                        }
                        "ZERO_RESULTS" -> showSnackBar("No Place found Try again")
                        "OVER_QUERY_LIMIT" -> showSnackBar("Contact with application vendor")
                        "UNKNOWN_ERROR" -> showSnackBar(
                            "UNKNOWN ERROR Try again"
                            , true, View.OnClickListener {
                            getPlaces()
                        },"Try Again")
                        "REQUEST_DENIED" -> showSnackBar(
                            "Something went wrong try again"
                            , true, View.OnClickListener {
                            getPlaces()
                        },"Try Again")
                        else -> showSnackBar(
                            "Something went wrong try again"
                            , true, View.OnClickListener {
                            getPlaces()
                        },"Try Again")
                    }
                    progressBar.hide()
                }, Response.ErrorListener {
                    showSnackBar(it.message.toString())
                    progressBar.hide()
                }
            ) {}
        // The request runs asynchronously, and Volley delivers the listener callbacks on the main
        // thread.
        VolleyService.requestQueue.add(stringReq)
    }


    /**
     * Callback that the places adapter uses to report which place was tapped.
     */
    interface OnListFragmentInteractionListener {
        fun onListFragmentInteraction(item: Places)
    }

}
