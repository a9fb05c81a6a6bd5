/*
 * Request kinds passed to LiveLocationActivity under its TYPE_KEY extra.
 */
package com.ixneno.mobiletracker.activities.location_feature

enum class TYPE {
    LOCATION, ADDRESS, GPS, ROUTE, PLACE
}
