package com.zenrania.sdk.model.notifications

/**
 * data has no default, so every constructor call must pass it, even as null. hasAction is false
 * unless data is a NotificationData.
 */
data class Notification(
    val id: String? = null,
    val title: String? = null,
    val body: String? = null,
    /**
     * The image attached to the notification
     */
    val image: String? = null,
    /**
     * The link attached to the notification
     */
    val link: String? = null,
    /**
     * The raw data attached to the notification depends on the notification type
     */
    val data: Any?,
    val icon: String? = null,
    val read: Boolean? = null,
    val seen: Boolean? = null,
    val date: String? = null,
    val type: String? = null,
    /**
     * The category of the notification
     */
    val category: NotificationCategory? = null
) {

    /**
     * Returns true if the notification has an action
     */
    val hasAction: Boolean
        get() = (data as? NotificationData)?.hasAction ?: false
}
