/*
 * Models notification payloads as a closed set of cases, most carrying only an id, each with a
 * hasAction flag; Message and Referral report false and every other case reports true.
 */
package com.zenrania.sdk.model.notifications

/**
 * Being sealed, a when expression over NotificationData must cover every subclass, so adding a
 * case forces each such when to handle it.
 */
sealed class NotificationData {

    abstract val hasAction: Boolean

    data class TreePlanting(val id: Long) : NotificationData() {
        override val hasAction: Boolean = true
    }

    data class Donation(val id: Long) : NotificationData() {
        override val hasAction: Boolean = true
    }

    data class Lottery(val id: Long) : NotificationData() {
        override val hasAction: Boolean = true
    }

    data class Message(val id: Long) : NotificationData() {
        override val hasAction: Boolean = false
    }

    data class Challenge(val id: Long) : NotificationData() {
        override val hasAction: Boolean = true
    }

    /**
     * Every field is nullable and defaults to null, so a Community can be built with any of user,
     * postId or comment missing.
     */
    data class Community(val user: User? = null, val postId: Long? = null, val comment: Comment? = null) :
        NotificationData() {

        override val hasAction: Boolean = true

        data class Comment(val id: Long? = null, val comment: String? = null)

        data class User(val firstname: String? = null, val lastname: String? = null, val id: Long? = null)

    }

    /**
     * Unlike the other cases, Referral holds two non-null counts instead of an id.
     */
    data class Referral(val referrals: Int, val rewardQuantity: Int) : NotificationData() {
        override val hasAction: Boolean = false
    }

    data class Invitee(
        val firstname: String?,
        val lastname: String?,
        val id: Long?,
        val image: String?
    ) : NotificationData() {
        // A getter: Gson builds Invitee without a constructor, so a field initialiser never runs.
        override val hasAction: Boolean get() = true
    }

}
