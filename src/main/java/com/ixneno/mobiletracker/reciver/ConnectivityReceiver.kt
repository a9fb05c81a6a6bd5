/*
 * Turns each connectivity broadcast into one true-or-false call on a single listener kept in a
 * companion field. A screen that wants updates sets connectivityReceiverListener and clears it
 * when done; while it is null, broadcasts are dropped. isConnectedOrConnecting can also be called
 * directly to poll the current state.
 */
package com.ixneno.mobiletracker.reciver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager

/**
 * Receives ConnectivityManager.CONNECTIVITY_ACTION (BaseApp registers it) and tells the listener in
 * the static slot whether the phone is online.
 */
class ConnectivityReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        connectivityReceiverListener?.onNetworkConnectionChanged(isConnectedOrConnecting(context))
    }

    interface ConnectivityReceiverListener {
        fun onNetworkConnectionChanged(isConnected: Boolean)
    }

    companion object {
        var connectivityReceiverListener: ConnectivityReceiverListener? = null

        fun isConnectedOrConnecting(context: Context): Boolean {
            val connectivityManager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // With no active network, activeNetworkInfo is null, and that comparison counts it as
            // offline.
            return connectivityManager.activeNetworkInfo?.isConnectedOrConnecting == true
        }
    }
}
