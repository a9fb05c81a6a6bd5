/*
 * Travel modes sent under ROUTE_KEY alongside a TYPE.ROUTE request.
 */
package com.ixneno.mobiletracker.activities.location_feature

enum class TravelMode {
    WALKING, DRIVING, BICYCLING
}
