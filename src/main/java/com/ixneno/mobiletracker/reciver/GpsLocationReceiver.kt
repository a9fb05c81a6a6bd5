package com.ixneno.mobiletracker.reciver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import com.ixneno.mobiletracker.utils.GpsUtils

/**
 * Receives LocationManager.PROVIDERS_CHANGED_ACTION (BaseApp registers it) and asks for GPS again
 * when it has been turned off.
 */
class GpsLocationReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            gpsUtils?.turnGPSOn()
        }
    }

    companion object {
        var gpsUtils: GpsUtils? = null
    }
}
