/*
 * Groups cash donation statistics for the organisation and for the user.
 */
package com.zenrania.sdk.model

data class CashDonationInfo(
        val organisation : CashDonationStatistics? = null,
        val user : CashDonationStatistics? = null
)
