/*
 * Groups optional organisation, user and charity figures, reusing OrganisationStatistics for the
 * user's figures too.
 */
package com.zenrania.sdk.model

data class Statistics(
    val organisation: OrganisationStatistics? = null,
    val user: OrganisationStatistics? = null,
    val charity: Charity? = null
)
