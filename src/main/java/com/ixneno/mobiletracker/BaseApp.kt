/*
 * The Application class stores itself in a static field on creation, sets up VolleyService and
 * registers the connectivity and GPS-provider receivers for the whole process. Screens reach it
 * through appInstance to claim or release the receiver's single listener slot and to hand
 * GpsLocationReceiver the GpsUtils it uses.
 */
package com.ixneno.mobiletracker

import android.app.Application
import android.content.IntentFilter
import android.location.LocationManager
import android.net.ConnectivityManager

import com.ixneno.mobiletracker.reciver.ConnectivityReceiver
import com.ixneno.mobiletracker.reciver.GpsLocationReceiver
import com.ixneno.mobiletracker.utils.GpsUtils
import com.ixneno.mobiletracker.volley.VolleyService

class BaseApp: Application() {
    companion object {
        var appInstance: BaseApp? = null
    }

    override fun onCreate() {
        super.onCreate()
        // Assigned first, so activities that read appInstance!! later find it set.
        appInstance = this
        VolleyService.initialize(this)
        registerReceiver(ConnectivityReceiver(), IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
        registerReceiver(GpsLocationReceiver(), IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION))
    }

    /**
     * Returns the same static field as appInstance, read while holding this instance's lock.
     */
    val instance: BaseApp?
        @Synchronized get() = appInstance

    fun setConnectivityListener(listener: ConnectivityReceiver.ConnectivityReceiverListener?) {
        ConnectivityReceiver.connectivityReceiverListener = listener
    }

    fun clearConnectivityListener(listener: ConnectivityReceiver.ConnectivityReceiverListener) {
        // A closed screen gives up the slot, unless another screen has taken it since.
        if (ConnectivityReceiver.connectivityReceiverListener === listener) {
            setConnectivityListener(null)
        }
    }

    fun setGpsUtils(gpsUtils: GpsUtils){
        // Until this is set, BaseActivity.turnGPSOn does nothing.
        GpsLocationReceiver.gpsUtils = gpsUtils
    }
}
