// Plain stand-in for the Maps SDK's Polyline (the real one is drawn by Google Play services): a drawn line's points and colour.
package com.google.android.gms.maps.model

class Polyline(val points: List<LatLng>, val color: Int)
