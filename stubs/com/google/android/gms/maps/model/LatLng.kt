// Plain stand-in for the Maps SDK's LatLng: a point in degrees, with public fields as the real class has (read by android-maps-utils).
package com.google.android.gms.maps.model

data class LatLng(@JvmField val latitude: Double, @JvmField val longitude: Double)
