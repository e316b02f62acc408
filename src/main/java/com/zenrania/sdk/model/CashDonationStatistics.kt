/*
 * A donation total together with its optional per-year breakdown.
 */
package com.zenrania.sdk.model

data class CashDonationStatistics (
        val amount : Double? = null ,
        val years : List<CashDonationYearStatistics>? = null
)
