// Plain stand-in for the Maps SDK's GoogleMap (the real one renders through Google Play services): keeps what is drawn on it until clear().
package com.google.android.gms.maps

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions

class GoogleMap {
    interface OnMarkerClickListener {
        fun onMarkerClick(marker: Marker): Boolean
    }

    interface OnMapClickListener {
        fun onMapClick(point: LatLng)
    }

    val uiSettings = UiSettings()
    var isMyLocationEnabled = false

    private val addedMarkers = mutableListOf<Marker>()
    private val addedPolylines = mutableListOf<Polyline>()
    val markers: List<Marker> get() = addedMarkers.toList()
    val polylines: List<Polyline> get() = addedPolylines.toList()

    // Nothing is rendered here, so nothing is tapped: the listeners are never called.
    fun setOnMarkerClickListener(listener: OnMarkerClickListener?) {}

    fun setOnMapClickListener(listener: OnMapClickListener?) {}

    fun addMarker(options: MarkerOptions): Marker {
        val marker = Marker(options.position ?: LatLng(0.0, 0.0), options.title, options.snippet)
        addedMarkers.add(marker)
        return marker
    }

    fun addPolyline(options: PolylineOptions): Polyline {
        val polyline = Polyline(options.points, options.color)
        addedPolylines.add(polyline)
        return polyline
    }

    fun animateCamera(update: CameraUpdate) {}

    fun clear() {
        addedMarkers.clear()
        addedPolylines.clear()
    }
}
