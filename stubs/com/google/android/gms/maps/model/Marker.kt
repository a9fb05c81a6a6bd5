// Plain stand-in for the Maps SDK's Marker (the real one is drawn by Google Play services): a marker's values and whether its info window was shown.
package com.google.android.gms.maps.model

class Marker(var position: LatLng, var title: String?, val snippet: String?) {
    var isInfoWindowShown = false
        private set

    fun showInfoWindow() {
        isInfoWindowShown = true
    }
}
