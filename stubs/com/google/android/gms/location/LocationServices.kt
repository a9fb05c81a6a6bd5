// Plain stand-in for Play services' LocationServices: hands out a FusedLocationProviderClient.
package com.google.android.gms.location

import android.app.Activity

object LocationServices {
    @JvmStatic
    fun getFusedLocationProviderClient(activity: Activity): FusedLocationProviderClient =
        FusedLocationProviderClient(activity)
}
