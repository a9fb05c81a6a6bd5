package com.ixneno.mobiletracker.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.provider.Settings
import java.lang.ref.WeakReference

/**
 * Asks the user to turn GPS on through the system's location settings. The result comes back to
 * the activity's onActivityResult under GPS_REQUEST.
 */
class GpsUtils(activity: Activity) {
    // Held weakly, because the receiver keeps this in a static field after the activity is gone.
    private val activityRef = WeakReference(activity)

    fun turnGPSOn() {
        val activity = activityRef.get() ?: return
        val locationManager = activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            activity.startActivityForResult(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), GPS_REQUEST)
        }
    }

    companion object {
        const val GPS_REQUEST = 1001
    }
}
