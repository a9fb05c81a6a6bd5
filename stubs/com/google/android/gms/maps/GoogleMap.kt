// Plain stand-in for the Maps SDK's GoogleMap (the real one renders through Google Play services): records what is drawn and the camera.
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

    private var markerClickListener: OnMarkerClickListener? = null
    private var mapClickListener: OnMapClickListener? = null
    val onMarkerClickListener: OnMarkerClickListener? get() = markerClickListener
    val onMapClickListener: OnMapClickListener? get() = mapClickListener

    var cameraTarget: LatLng? = null
        private set
    var cameraZoom: Float? = null
        private set

    fun setOnMarkerClickListener(listener: OnMarkerClickListener?) {
        markerClickListener = listener
    }

    fun setOnMapClickListener(listener: OnMapClickListener?) {
        mapClickListener = listener
    }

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

    fun animateCamera(update: CameraUpdate) {
        cameraTarget = update.target
        if (update.zoom != null) cameraZoom = update.zoom
    }

    fun clear() {
        addedMarkers.clear()
        addedPolylines.clear()
    }
}
