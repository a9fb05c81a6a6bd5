/*
 * Maps the JSON "lat" and "lng" keys to nullable latitude and longitude.
 */
package com.ixneno.mobiletracker.models

import com.google.gson.annotations.SerializedName

data class Location(
    @SerializedName("lat") val latitude: Double?,
    @SerializedName("lng") val longitude: Double?
)
