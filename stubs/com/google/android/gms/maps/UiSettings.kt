// Plain stand-in for the Maps SDK's UiSettings: the map's control and gesture switches.
package com.google.android.gms.maps

class UiSettings {
    var isZoomControlsEnabled = false
    var isScrollGesturesEnabled = true
    var isZoomGesturesEnabled = true
    var isMyLocationButtonEnabled = true
}
