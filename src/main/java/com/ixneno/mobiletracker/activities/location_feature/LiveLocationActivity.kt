/*
 * Shows a Google map whose behaviour depends on the TYPE extra in the launching intent. In
 * LOCATION mode the marker for the user's position opens LocationDetailActivity when clicked. In
 * ADDRESS, GPS and other modes each map tap is marked and opened there. ROUTE mode draws a
 * directions path between two taps, and PLACE shows one marker built from intent extras. For every
 * type except PLACE, onCreate first asks the fused location provider for the last known location
 * and only then requests the map, so onMapReady can use currentLocation. The marker field holds
 * the one marker the listeners move, replace or compare against, and route drawing goes through a
 * Volley request to the Directions web service.
 */
package com.ixneno.mobiletracker.activities.location_feature

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.location.Location
import android.os.Bundle
import android.widget.ScrollView
import android.widget.Toast
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.ixneno.mobiletracker.BaseActivity
import com.ixneno.mobiletracker.BaseApp
import com.ixneno.mobiletracker.R
import com.ixneno.mobiletracker.utils.GpsUtils
import com.ixneno.mobiletracker.volley.VolleyService
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolylineOptions
import com.google.android.gms.tasks.Task
import com.google.maps.android.PolyUtil
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject

class LiveLocationActivity : BaseActivity(), OnMapReadyCallback, GoogleMap.OnMarkerClickListener,
    GoogleMap.OnMapClickListener {
    /**
     * Intent extra keys: TYPE_KEY must carry a TYPE, and ROUTE_KEY a TravelMode whenever the type
     * is ROUTE, because onCreate casts both values without checking them.
     */
    companion object {
        val TYPE_KEY = "com.ixneno.mobiletracker.activities.location_feature.LiveLocationActivity.TYPE_KEY"
        val ROUTE_KEY = "com.ixneno.mobiletracker.activities.location_feature.LiveLocationActivity.ROUTE_KEY"
    }

    /**
     * Created only when the type is not PLACE, just before fetchLocation reads it; PLACE never
     * touches it.
     */
    private lateinit var fusedLocationProviderClient: FusedLocationProviderClient
    private var currentLocation: Location? = null
    /**
     * Assigned in onMapReady; onMapClick and drawRoute can use it because the click listeners are
     * only registered on the map inside onMapReady, after this assignment.
     */
    private lateinit var mMap: GoogleMap
    /**
     * Set once drawRoute has drawn a route; the next ROUTE tap then clears the map and becomes a
     * new start point.
     */
    private var isRouteExist = false
    /**
     * The single marker the listeners work with: the user's position in LOCATION, the place in
     * PLACE, the last tapped point in GPS and other tap modes, and the start point in ROUTE.
     */
    private var marker: Marker? = null
    private lateinit var type: TYPE

    /**
     * Set only for ROUTE; drawRoute lower-cases its toString() into the mode parameter, so a value
     * printing as WALKING is sent as walking.
     */
    private var routeType: TravelMode? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_live_location)
        view = findViewById<ScrollView>(R.id.main)
        turnGPSOn()
        type = intent.getSerializableExtra(TYPE_KEY) as TYPE

        loadNativeAd()
        loadBannerAd()

        // Only the hint text differs per type here; PLACE reaches the empty else branch.
        when (type) {
            TYPE.LOCATION -> {
                showSnackBar("Click on Map to find any Location", true, actionText = "Hide")
            }
            TYPE.ADDRESS -> {
                showSnackBar("Click on Map to find Address", true, actionText = "Hide")
            }
            TYPE.GPS -> {
                showSnackBar("Click on Map to find Coordinates", true, actionText = "Hide")
            }
            TYPE.ROUTE -> {
                routeType = intent.getSerializableExtra(ROUTE_KEY) as TravelMode
                showSnackBar("Select start and end points on Map", true, actionText = "Hide")
            }
            else -> {}
        }
        // PLACE needs no device location, so it asks for the map at once instead of waiting on the
        // location task.
        if (type != TYPE.PLACE) {
            fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this)
            fetchLocation()
        } else {
            val mapFragment = supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
            mapFragment.getMapAsync(this)

        }

    }

    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap
        googleMap.uiSettings.isZoomControlsEnabled = true
        googleMap.uiSettings.isScrollGesturesEnabled = true
        googleMap.uiSettings.isZoomGesturesEnabled = true
        googleMap.uiSettings.isMyLocationButtonEnabled = true


        // Marker clicks are handled for every type except ROUTE and PLACE, so in LOCATION the
        // marker click is the only way to reach the detail screen.
        if (type != TYPE.ROUTE) {
            if (type != TYPE.PLACE) {
                googleMap.setOnMarkerClickListener(this)
            }
        }
        // Falls back to 0,0 when there is no location. PLACE replaces this value from the intent
        // below, and LOCATION then marks nothing.
        var latLng = LatLng(currentLocation?.latitude ?: 0.00, currentLocation?.longitude ?: 0.00)

        // Map taps and the my-location layer are enabled for every type except LOCATION and PLACE.
        if (type != TYPE.LOCATION) {
            if (type != TYPE.PLACE) {
                googleMap.setOnMapClickListener(this)
                googleMap.isMyLocationEnabled = true
            }
        }
        if (type == TYPE.LOCATION && currentLocation != null) {
            marker = googleMap.addMarker(
                MarkerOptions().position(latLng).title("Your Location")
            )
            marker?.showInfoWindow()
        } else if (type == TYPE.PLACE) {

            // PLACE takes its position from the lat and lng extras, each defaulting to 0.0 when
            // absent, and labels the marker with the name and address extras.
            latLng = LatLng(intent.getDoubleExtra("lat", 0.0), intent.getDoubleExtra("lng", 0.0))
            marker = googleMap.addMarker(
                MarkerOptions().position(latLng).title(intent.getStringExtra("name")).snippet(intent.getStringExtra("address"))
            )
            marker?.showInfoWindow()
        }

        // The second call starts a new animation to the same point at zoom 17, so the camera ends
        // centred there at street level.
        googleMap.animateCamera(CameraUpdateFactory.newLatLng(latLng))
        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17f))

    }

    /**
     * The permission lint check is suppressed, so this call assumes location permission has
     * already been granted.
     */
    @SuppressLint("MissingPermission")
    private fun fetchLocation() {
        val task: Task<Location> = fusedLocationProviderClient.lastLocation
        // When the provider has no last location, the map still loads, without currentLocation.
        task.addOnSuccessListener { location ->
            if (location != null) {
                currentLocation = location
            }
            // The map is requested only inside the success listener, so onMapReady runs after
            // currentLocation has had its chance to be set.
            val mapFragment = supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
            mapFragment.getMapAsync(this)
        }
    }

    override fun onResume() {
        super.onResume()
        // Each resume registers a new GpsUtils bound to this activity on the app-wide instance;
        // both !! operators throw if the app instance is not set up.
        BaseApp.appInstance!!.instance!!.setGpsUtils(GpsUtils(this))
    }

    /**
     * Only the tracked marker is consumed with true; returning false for any other marker lets the
     * map apply its default click behaviour.
     */
    override fun onMarkerClick(clickedMarker: Marker): Boolean {
        return if (marker == clickedMarker) {
            val selectedLocation = Location("")
            selectedLocation.latitude = clickedMarker.position.latitude
            selectedLocation.longitude = clickedMarker.position.longitude
            goToDetail(selectedLocation)
            true
        } else {
            false
        }
    }

    override fun onMapClick(point: LatLng) {
        val markerOptions = MarkerOptions().position(point)
        when (type) {
            TYPE.GPS -> {
                // Coordinates are rounded to four decimal places with half-even rounding, for
                // example a longitude of 31.52049 shows as 31.5205.
                markerOptions.title("Longitude : ${BigDecimal(point.longitude).setScale(4, RoundingMode.HALF_EVEN)} || Latitude : ${BigDecimal(point.latitude).setScale(4, RoundingMode.HALF_EVEN)}")
                mMap.animateCamera(CameraUpdateFactory.newLatLng(point))
                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(point, 17f))
                // The first tap creates the marker and later taps move it, so GPS mode never shows
                // more than one marker.
                if (marker == null) {
                    marker = mMap.addMarker(markerOptions)
                    marker?.showInfoWindow()

                } else {
                    marker?.position = point
                    marker?.title = "Longitude : ${BigDecimal(point.longitude).setScale(4, RoundingMode.HALF_EVEN)}| Latitude : ${
                        BigDecimal(point.latitude).setScale(4, RoundingMode.HALF_EVEN)
                    }"
                    marker?.showInfoWindow()
                }
                val selectedLocation = Location("")
                selectedLocation.latitude = point.latitude
                selectedLocation.longitude = point.longitude
                // Every GPS tap also opens the detail screen for the tapped point.
                goToDetail(selectedLocation)
            }
            TYPE.ROUTE -> { // Dealing with Route
                // Check if we last clicked on start or end point
                if (isRouteExist) { // user created route already, So now make starting point here
                    markerOptions.title("start")
                    // clear() removes the previous polylines and both markers, so marker is
                    // reassigned to the new start right after.
                    mMap.clear()
                    mMap.animateCamera(CameraUpdateFactory.newLatLng(point))
                    mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(point, 17f))
                    marker = mMap.addMarker(markerOptions)
                    marker?.showInfoWindow()
                    isRouteExist = false
                } else { // Route not exists previously
                    if (marker == null) { // User is creating a new starting point
                        markerOptions.title("start")
                        mMap.animateCamera(CameraUpdateFactory.newLatLng(point))
                        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(point, 17f))
                        marker = mMap.addMarker(markerOptions)
                        marker?.showInfoWindow()
                    } else { // Dealing with ending point
                        // The start marker stays in marker, so if the request fails or finds no
                        // route, isRouteExist stays false and the next tap tries again from the
                        // same start.
                        drawRoute(marker!!.position, point)
                    }
                }
            }
            else -> { // Normal selection
                mMap.animateCamera(CameraUpdateFactory.newLatLng(point))
                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(point, 17f))
                if (marker == null) {
                    marker = mMap.addMarker(markerOptions)
                    marker?.showInfoWindow()
                } else {
                    marker?.position = point
                    marker?.showInfoWindow()
                }
                val selectedLocation = Location("")
                selectedLocation.latitude = point.latitude
                selectedLocation.longitude = point.longitude
                goToDetail(selectedLocation)
            }
        }

    }

    /**
     * newIntent is kept in an inherited field; it is started here only when the interstitial ad is
     * not loaded, otherwise only the ad is shown at this point.
     */
    private fun goToDetail(location: Location) {
        // going to next activity
        newIntent = Intent(this, LocationDetailActivity::class.java)
        newIntent.putExtra(LocationDetailActivity.LOCATION_KEY, location)
        if (interstitialAd!!.isLoaded) {
            interstitialAd!!.show()
        } else {
            startActivity(newIntent)
        }
    }

    /**
     * Builds a Directions API GET request from the two coordinates, the travel mode and the maps
     * key string resource, and handles the JSON reply in the Volley listeners.
     */
    private fun drawRoute(latLngOrigin: LatLng, latLngDestination: LatLng) {
        progressBar.show(this)
        // origin, destination, mode and api key
        val urlDirections =
            "https://maps.googleapis.com/maps/api/directions/json?origin=${latLngOrigin.latitude},${latLngOrigin.longitude}" +
                    "&destination=${latLngDestination.latitude},${latLngDestination.longitude}&mode=${routeType.toString().lowercase(Locale.getDefault())}&key=${getString(R.string.google_maps_key)}"
        val routeRequest: StringRequest = object : StringRequest(
            Method.GET, urlDirections, { response ->
                val jsonResponse = JSONObject(response)
                progressBar.hide()

                // The status field decides the outcome; only OK carries routes, and each other
                // known status gets its own message.
                when (jsonResponse.getString("status")) {
                    "OK" -> {
                        try {
                            val routes: JSONArray = jsonResponse.getJSONArray("routes")
                            // Only the first route and its first leg are drawn; each step's
                            // encoded polyline is decoded by PolyUtil and added as its own blue
                            // line, so a leg with three steps gives three polylines.
                            if (routes.length() > 0) { // There is at least one route
                                val points: MutableList<List<LatLng>> =
                                    ArrayList()
                                val legsArr =
                                    routes.getJSONObject(0)
                                        .getJSONArray("legs")
                                val stepsArr =
                                    legsArr.getJSONObject(0).getJSONArray("steps")
                                for (i in 0 until stepsArr.length()) {
                                    val path: List<LatLng> =
                                        PolyUtil.decode(
                                            stepsArr.getJSONObject(i).getJSONObject("polyline")
                                                .getString("points")
                                        )
                                    points.add(path)
                                }
                                for (n in points.indices) {
                                    mMap.addPolyline(
                                        PolylineOptions().addAll(points[n]).color(Color.BLUE)
                                    )
                                }
                                // end point
                                val endMarker =
                                    MarkerOptions().position(latLngDestination)
                                endMarker.title("end")
                                mMap.animateCamera(
                                    CameraUpdateFactory.newLatLng(latLngDestination)
                                )
                                mMap.animateCamera(
                                    CameraUpdateFactory.newLatLngZoom(latLngDestination, 17f)
                                )
                                // The end marker is not stored in the marker field, which keeps
                                // pointing at the start marker so both info windows can be shown.
                                mMap.addMarker(endMarker)!!.showInfoWindow()
                                marker?.showInfoWindow()
                                // setting flag route already exist
                                isRouteExist = true
                            }
                        } catch (e: Exception) {
                            showSnackBar(e.message!!, true, actionText = "Hide")
                        }
                    }
                    "MAX_ROUTE_LENGTH_EXCEEDED" -> {
                        showSnackBar("Route was too long try again", true, actionText = "Hide")
                    }
                    "OVER_QUERY_LIMIT" -> {
                        showSnackBar("Contact with application vendor")
                    }
                    "ZERO_RESULTS" -> {
                        showSnackBar("No route was found try again", true, actionText = "Hide")
                    }
                    "UNKNOWN_ERROR" -> {
                        showSnackBar("UNKNOWN ERROR Try again", true, actionText = "Hide")
                    }
                    else -> {
                        showSnackBar("Something went wrong try again", true, actionText = "Hide")
                    }
                }


            },
            Response.ErrorListener { error ->
                progressBar.hide()

                // Network or HTTP failures reach this listener instead of the status switch and
                // are shown as a short toast.
                Toast.makeText(this, error.message, Toast.LENGTH_SHORT).show()
            }) {
        }
        // Requests go through the shared VolleyService queue; the progress bar shown at the top is
        // hidden in both the success and error listeners.
        VolleyService.requestQueue.add(routeRequest)
    }
}
