/*
 * Charity data combining cash donations with tree planting figures.
 */
package com.zenrania.sdk.model

data class Charity(
        val donation: CashDonationInfo? = null,
        val treePlanting: TreePlantingInfo? = null
)
