// Plain stand-in for the Maps SDK's PolylineOptions: a builder for a line's points and colour.
package com.google.android.gms.maps.model

class PolylineOptions {
    private val addedPoints = mutableListOf<LatLng>()
    val points: List<LatLng> get() = addedPoints.toList()
    var color: Int = 0xFF000000.toInt()
        private set

    fun addAll(points: Iterable<LatLng>): PolylineOptions = apply { addedPoints.addAll(points) }

    fun color(color: Int): PolylineOptions = apply { this.color = color }
}
