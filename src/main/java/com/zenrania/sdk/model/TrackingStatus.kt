/*
 * Pairs a tracking source with an activity type, mapped by Gson from source_id and activity_id,
 * and overrides toString, equals and hashCode.
 */
package com.zenrania.sdk.model

import com.google.gson.annotations.SerializedName

data class TrackingStatus(
    @SerializedName("source_id") val sourceId: TrackingSource,
    @SerializedName("activity_id") val activityId: TransactionType
) {

    /**
     * Prints both fields on separate lines under a ThirdParty( header.
     */
    override fun toString(): String {
        return """ThirdParty(
            source=$sourceId
            activity=$activityId
        )""".trimIndent()
    }

    // Identity-based equality instead of the generated structural one
    override fun equals(other: Any?): Boolean {
        return super.equals(other)
    }

    /**
     * Matches equals, so two instances with the same source and activity stay distinct as map or
     * set keys.
     */
    override fun hashCode(): Int {
        return super.hashCode()
    }
}
