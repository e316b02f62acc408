/*
 * Holds a set of optional Double statistics; every field defaults to null, so any subset may be
 * given.
 */
package com.zenrania.sdk.model

data class OrganisationStatistics(
    val recoins: Double? = null,
    val recoinsEarned: Double? = null,
    val recoinsSpent: Double? = null,
    val walking: Double? = null,
    val cycling: Double? = null,
    val co2Avoided: Double? = null,
    val co2PerRecoin: Double? = null,
    val co2ForNextRecoin: Double? = null
)
