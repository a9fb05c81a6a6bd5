/*
 * Wraps the JSON "location" object so Gson can map nested coordinates.
 */
package com.ixneno.mobiletracker.models

import com.google.gson.annotations.SerializedName

data class Geometry(@SerializedName("location") val location: Location)
