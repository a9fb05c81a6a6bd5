package com.ixneno.mobiletracker

import android.Manifest
import android.app.Activity
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.view.View
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.android.volley.toolbox.HurlStack
import com.android.volley.toolbox.Volley
import com.ixneno.mobiletracker.volley.VolleyService
import mapsweb.MapsWebServer
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo

val app: BaseApp get() = RuntimeEnvironment.getApplication() as BaseApp

fun grantLocationPermissions() = shadowOf(app)
    .grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)

/** Puts the phone online or offline; with broadcast, tells the app as the system would. */
fun setOnline(online: Boolean, broadcast: Boolean = false) {
    val connectivityManager = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    shadowOf(connectivityManager).setActiveNetworkInfo(
        if (online) ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED
        ) else null
    )
    if (broadcast) {
        @Suppress("DEPRECATION")
        app.sendBroadcast(android.content.Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        idle()
    }
}

fun setGpsEnabled(enabled: Boolean) {
    val locationManager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, enabled)
}

/** Gives the phone a last known fix, as its GPS would. */
fun setLastKnownLocation(latitude: Double, longitude: Double) {
    val locationManager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    shadowOf(locationManager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
        this.latitude = latitude
        this.longitude = longitude
        time = System.currentTimeMillis()
    })
}

fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** Idles the main looper until the condition holds, for answers that come from other threads. */
fun idleUntil(condition: () -> Boolean) {
    repeat(250) {
        idle()
        if (condition()) return
        Thread.sleep(20)
    }
    throw AssertionError("timed out")
}

/** Starts the Maps web services stand-in and points the app's Volley queue at it. */
fun startMapsWebServer(): MapsWebServer {
    val server = MapsWebServer()
    VolleyService.requestQueue = Volley.newRequestQueue(
        app, HurlStack { url -> url.replace("https://maps.googleapis.com", server.url) }
    )
    return server
}

/** Builds the activity that `from` started last, as the system would. */
fun <T : Activity> follow(from: Activity, type: Class<T>): T {
    val intent = shadowOf(from).nextStartedActivity
    check(intent.component?.className == type.name) { "started ${intent.component}" }
    return Robolectric.buildActivity(type, intent).setup().get()
}

/** The texts of the visible TextViews (buttons, labels, the offline bar) below a view. */
fun visibleTexts(root: View): List<String> = when {
    !root.isShown -> emptyList()
    root is TextView -> listOf(root.text.toString()).filter { it.isNotEmpty() }
    root is android.view.ViewGroup -> (0 until root.childCount).flatMap { visibleTexts(root.getChildAt(it)) }
    else -> emptyList()
}
