// Plain stand-in for the Maps SDK's CameraUpdateFactory: builds CameraUpdate values.
package com.google.android.gms.maps

import com.google.android.gms.maps.model.LatLng

object CameraUpdateFactory {
    @JvmStatic
    fun newLatLng(latLng: LatLng): CameraUpdate = CameraUpdate(latLng, null)

    @JvmStatic
    fun newLatLngZoom(latLng: LatLng, zoom: Float): CameraUpdate = CameraUpdate(latLng, zoom)
}
