// Plain stand-in for the Maps SDK's CameraUpdate: a camera move to a target, with a zoom or keeping the current one (null).
package com.google.android.gms.maps

import com.google.android.gms.maps.model.LatLng

class CameraUpdate(val target: LatLng, val zoom: Float?)
