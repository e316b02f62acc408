/*
 * One year's donation amount, where the year is kept as a string.
 */
package com.zenrania.sdk.model

data class CashDonationYearStatistics (
        val amount : Double? = null,
        val year : String? = null
)
