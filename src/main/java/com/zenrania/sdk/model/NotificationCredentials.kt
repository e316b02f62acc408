package com.zenrania.sdk.model

/**
 * The user's id and the id the push service knows the user by.
 */
data class NotificationCredentials(val id: Int, val pusherId: String)
