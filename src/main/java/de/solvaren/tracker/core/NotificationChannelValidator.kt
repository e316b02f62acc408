/*
 * Guards notification posting on Oreo and later by rejecting a Notification whose channel isn't
 * registered with NotificationManager; releases without channels skip the check. A missing channel
 * raises IllegalStateException naming the channel id.
 */
package de.solvaren.tracker.core

import android.app.Notification
import android.app.NotificationManager

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
internal class NotificationChannelValidator @Inject constructor(
    private val notificationManager: NotificationManager,
    private val buildManager: VersionChecker
) {

    val notificationId: Int = 668466824

    fun requireNotificationChannel(notification: Notification) {
        if (!buildManager.isOreoOrLater()) {
            return
        }

        val channelId = notification.channelId
        notificationManager.getNotificationChannel(notification.channelId) ?: run {
            val message = String.format("Notification channel '%s' must be created first.", channelId)
            throw IllegalStateException(message)
        }
    }
}
