/*
 * Location payload, typed current_location by default, whose latitude and longitude are both
 * nullable.
 */
package com.zenrania.sdk.model

data class Location(
    val type: String = "current_location",
    val coordinates: Coordinates
) {
    data class Coordinates(
        val latitude: Double?, val longitude: Double?,
    )
}
