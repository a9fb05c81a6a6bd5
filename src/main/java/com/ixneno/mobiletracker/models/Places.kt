/*
 * Describes one place record that Gson builds from JSON, with each property bound to its
 * snake_case key through SerializedName. The coordinates come from the nested "geometry" object,
 * which holds a Geometry and, inside it, a Location.
 */
package com.ixneno.mobiletracker.models

import com.google.gson.annotations.SerializedName

/**
 * Only types and geometry have no defaults, so building one by hand needs both; geometry is the
 * only non-nullable property.
 */
data class Places(
    @SerializedName("types") val types: List<String?>?,
    @SerializedName("icon") val icon: String? = null,
    @SerializedName("rating") val rating: Float? = null,
    @SerializedName("reference") val reference: String? = null,
    @SerializedName("formatted_address") val address: String? = null,
    @SerializedName("formatted_phone_number") val phone: String? = null,
    @SerializedName("user_ratings_total") val userRatingsTotal: Int? = null,
    @SerializedName("price_level") val priceLevel: Int? = null,
    @SerializedName("scope") val scope: String? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("geometry") val geometry: Geometry,
    @SerializedName("vicinity") val vicinity: String? = null,
    @SerializedName("id") val id: String? = null,
    @SerializedName("place_id") val placeId: String? = null,
    @SerializedName("website") val website: String? = null
)
