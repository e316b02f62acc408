/*
 * Holds the optional ids, counts and strings attached to a notification, with blank-aware presence
 * checks and a category derived from whichever id is set.
 */
package com.zenrania.sdk.model.notifications

data class NotificationExtras(
    val attachmentUrl: String? = null,
    val challengeId: Long? = null,
    val donationId: Long? = null,
    val icon: String? = null,
    val id: Long? = null,
    val link: String? = null,
    val lotteryId: Long? = null,
    val treePlantingId: Long? = null,
    val referrals: Int? = null,
    val postId: Long? = null,
    val commentId: Long? = null,
    val rewardQuantity: Int? = null
) {
    fun hasAttachment() = !attachmentUrl.isNullOrBlank()

    fun hasLink() = !link.isNullOrBlank()

    fun hasIcon() = !icon.isNullOrBlank()

    /**
     * Checks run top to bottom, so the first match wins: challengeId 3 with postId 9 gives
     * CHALLENGE. A referrals value of 0 counts as absent, and with no id set the result is ADMIN.
     */
    fun category() = when {
        challengeId != null -> NotificationCategory.CHALLENGE
        treePlantingId != null -> NotificationCategory.TREE
        donationId != null -> NotificationCategory.DONATION
        lotteryId != null -> NotificationCategory.MARKETPLACE
        postId != null -> NotificationCategory.COMMUNITY
        referrals != null && referrals > 0 -> NotificationCategory.REFERRAL
        else -> NotificationCategory.ADMIN
    }
}
