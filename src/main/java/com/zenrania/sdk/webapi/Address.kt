/*
 * Holds an address whose type, coordinates and formatted text may each be null.
 */
package com.zenrania.sdk.webapi

internal data class Address(
    val type: String? = null,
    val coordinates: Coordinates? = null,
    val formattedAddress: String? = null
) {

    data class Coordinates(
        val latitude: Double? = null,
        val longitude: Double? = null
    )
}
