/*
 * Turns incoming push messages into system notifications. onMessageReceived logs the message,
 * parses its JSON extras, and takes one of three paths: an image attachment, a notification
 * payload, or a data-only message. Every path starts from newNotificationBuilder, which sets the
 * shared channel, icons, tap intent, and the title and body from the data map, then posts under a
 * random ID. The attachment path loads the image asynchronously with Coil and posts only from the
 * load's success callback.
 */
package com.zenrania.sdk.service.notifications

import android.app.PendingIntent
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.app.TaskStackBuilder
import coil.Coil
import coil.request.ImageRequest
import coil.target.Target
import com.zenrania.sdk.R
import com.zenrania.sdk.activity.WebActivity
import com.zenrania.sdk.app.Changers
import com.zenrania.sdk.model.notifications.NotificationCategory
import com.zenrania.sdk.model.notifications.NotificationExtras
import com.zenrania.sdk.service.Logger
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import com.pusher.pushnotifications.fcm.MessagingService
import kotlin.random.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PushNotificationService : MessagingService() {

    companion object {

        /**
         * The underscore spelling that extrasFrom substitutes for "attachment-url", so Gson's
         * lower-case-with-underscores naming maps the value onto attachmentUrl.
         */
        private const val ATTACHMENT_URL = "attachment_url"

        private val TAG = "PushNotificationService"

        /**
         * Channel ID that every builder from newNotificationBuilder posts on, prefixed with
         * Changers.appName.
         */
        private val NOTIFICATION_CHANNEL_INFO =
            Changers.appName + ".notification_channel_info"

        /**
         * Seeded anew in every process, so a new notification adds an entry beside those an
         * earlier process left shown instead of replacing one of them.
         */
        private val random = Random.Default

        /**
         * Key in remoteMessage.data whose value is the JSON text that extrasFrom parses.
         */
        private val DATA = "data"

    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {

        Logger.logIfDebug(TAG, "MESSAGE: " + remoteMessage.toString())
        Logger.logIfDebug(TAG, "FROM: " + remoteMessage.from)
        Logger.logIfDebug(TAG, "DATA: " + remoteMessage.data)

        remoteMessage.data.entries.forEach { entry ->
            val key = entry.key
            val value = entry.value
            Logger.logIfDebug(TAG, "DATA [$key] = $value")
        }

        Logger.logIfDebug(TAG, "MESSAGE ID: " + remoteMessage.messageId)
        Logger.logIfDebug(TAG, "MESSAGE TYPE: " + remoteMessage.messageType)
        Logger.logIfDebug(TAG, "COLLAPSE KEY: " + remoteMessage.collapseKey)
        Logger.logIfDebug(TAG, "NOTIFICATION: " + remoteMessage.notification)
        Logger.logIfDebug(TAG, "ORIGINAL PRIORITY: " + remoteMessage.originalPriority)
        Logger.logIfDebug(TAG, "PRIORITY: " + remoteMessage.priority)
        Logger.logIfDebug(TAG, "SENT TIME: " + remoteMessage.sentTime)
        Logger.logIfDebug(TAG, "TO: " + remoteMessage.to)
        Logger.logIfDebug(TAG, "TTL: " + remoteMessage.ttl)
        Logger.logIfDebug(TAG, "TO INTENT: " + remoteMessage.toIntent().toString())
        Logger.logIfDebug(TAG, "RAW: " + remoteMessage.rawData)

        // Extras are parsed once and passed to whichever path runs. The order of the checks
        // matters: an attachment wins even when a notification payload is also present, and only a
        // message with neither reaches createNotification.
        val extras = extrasFrom(remoteMessage)

        if (extras.hasAttachment()) {
            downloadImageAndThenNotify(remoteMessage, extras)
        } else if (remoteMessage.notification != null) {
            showNotification(remoteMessage, extras)
        } else {
            createNotification(remoteMessage, extras)
        }


    }

    /**
     * super runs first so that MessagingService still handles the refreshed token; this override
     * only adds a debug log.
     */
    override fun onNewToken(token: String) {
        super.onNewToken(token)
        Logger.logIfDebug(TAG, "Refreshed token: " + token)
    }

    /**
     * The builder sets the title from data["title"], and setContentTitle then replaces it with the
     * payload's title. The collapsed text stays data["body"], while the expanded text is the
     * payload's body. For example, payload body "Hi" with no data body shows empty collapsed text
     * and "Hi" when expanded.
     */
    private fun showNotification(
        remoteMessage: RemoteMessage,
        extras: NotificationExtras
    ) {
        val notification: RemoteMessage.Notification? = remoteMessage.notification
        val body = notification?.body ?: ""
        val nb = newNotificationBuilder(remoteMessage, extras)
        val notificationObj =
            nb.setContentTitle(notification?.title)
                .setStyle(bigTextStyle(remoteMessage, body))
                .build()
        val mgr = NotificationManagerCompat.from(this@PushNotificationService)
        mgr.notify(random.nextInt(), notificationObj)
    }

    /**
     * The expanded title always comes from the notification payload, so on the data-only path it
     * is null.
     */
    private fun bigTextStyle(
        remoteMessage: RemoteMessage,
        body: String
    ): NotificationCompat.BigTextStyle {
        val notification: RemoteMessage.Notification? = remoteMessage.notification
        return NotificationCompat.BigTextStyle().setBigContentTitle(notification?.title)
            .bigText(body)
    }

    /**
     * Handles data-only messages, where both title and body come from the data map.
     * setContentTitle repeats the value the builder already set from the same key.
     */
    private fun createNotification(
        remoteMessage: RemoteMessage,
        extras: NotificationExtras
    ) {
        val title = title(remoteMessage)
        val body = body(remoteMessage)
        NotificationManagerCompat.from(this@PushNotificationService).notify(
            random.nextInt(),
            newNotificationBuilder(remoteMessage, extras)
                .setContentTitle(title)
                .setStyle(bigTextStyle(remoteMessage, body))
                .build()
        )
    }

    /**
     * Title and body are read before posting, so the main-thread task works on plain strings. An
     * empty URL is used when attachmentUrl is null.
     */
    private fun downloadImageAndThenNotify(
        remoteMessage: RemoteMessage,
        extras: NotificationExtras
    ) {
        val imgUrl = extras.attachmentUrl ?: ""
        val titleText = title(remoteMessage)
        val bodyText = body(remoteMessage)
        // The request and its target are built on the main looper. Only the execute call is moved
        // to an IO coroutine.
        Handler(Looper.getMainLooper()).post {
            val context = applicationContext
            val imageRequest = ImageRequest.Builder(context)
                .data(imgUrl)
                .allowHardware(false)
                .target(object : Target {
                    override fun onStart(placeholder: Drawable?) {}

                    override fun onError(error: Drawable?) {}

                    // The result is cast to BitmapDrawable to reach its Bitmap. The collapsed
                    // title stays the data title set by the builder, and the picture style carries
                    // both texts in the expanded view.
                    override fun onSuccess(result: Drawable) {
                        val drawable = (result as BitmapDrawable)
                        val bitmap = drawable.bitmap
                        val notificationObj = newNotificationBuilder(remoteMessage, extras)
                            .setSmallIcon(R.mipmap.ic_launcher)
                            .setStyle(bigPictureStyle(titleText, bodyText, bitmap))
                            .build()
                        val mgr = NotificationManagerCompat.from(this@PushNotificationService)
                        mgr.notify(random.nextInt(), notificationObj)
                    }
                }).build()
            CoroutineScope(Dispatchers.IO).launch {
                val imageLoader = Coil.imageLoader(context)
                imageLoader.execute(imageRequest)
            }
        }
    }

    /**
     * The body goes in as summary text, which is shown beneath the expanded picture.
     */
    private fun bigPictureStyle(
        title: String,
        body: String,
        bitmap: Bitmap
    ): NotificationCompat.BigPictureStyle {
        return NotificationCompat.BigPictureStyle()
            .setBigContentTitle(title)
            .setSummaryText(body)
            .bigPicture(bitmap)

    }

    /**
     * Any Throwable from parsing, such as malformed JSON, yields a default NotificationExtras, so
     * a bad payload still produces a notification.
     */
    private fun extrasFrom(
        remoteMessage: RemoteMessage
    ): NotificationExtras {
        return try {
            val gson = GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .create()
            // The replace acts on the whole JSON text, so "attachment-url" is rewritten inside
            // values as well as keys.
            val extrasJson = remoteMessage.data[DATA]?.replace("attachment-url", ATTACHMENT_URL) ?: ""
            gson.fromJson(extrasJson, NotificationExtras::class.java)
        } catch (t: Throwable) {
            NotificationExtras()
        }
    }

    private fun body(remoteMessage: RemoteMessage): String {
        return remoteMessage.data["body"] ?: ""
    }

    private fun title(remoteMessage: RemoteMessage): String {
        return remoteMessage.data["title"] ?: ""
    }

    /**
     * Decodes the launcher icon on every call. A null result is passed straight to setLargeIcon.
     */
    private fun largeIcon(): Bitmap? {
        val context = applicationContext
        return BitmapFactory.decodeResource(context.resources, R.mipmap.ic_launcher)
    }

    /**
     * All three display paths start here. The title, text and ticker always come from the data
     * map, and the tap intent comes from startAppIntent.
     */
    private fun newNotificationBuilder(
        remoteMessage: RemoteMessage,
        extras: NotificationExtras
    ): NotificationCompat.Builder {
        val body = body(remoteMessage)
        return NotificationCompat.Builder(
            applicationContext,
            NOTIFICATION_CHANNEL_INFO
        )
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentIntent(startAppIntent(extras))
            .setLargeIcon(largeIcon())
            .setContentTitle(title(remoteMessage))
            .setContentText(body)
            .setTicker(body.subSequence(0, minOf(body.length, 15)))
            .setAutoCancel(true)
    }

    /**
     * Each category, and a null one through else, resolves to the same WebActivity intent.
     */
    private fun startAppIntent(
        extras: NotificationExtras
    ): PendingIntent? {
        val context = applicationContext
        val category: NotificationCategory? = extras.category()
        val intent: Intent? = when (category) {
            NotificationCategory.MARKETPLACE -> {
                WebActivity.newIntent(context)
            }
            NotificationCategory.CHALLENGE -> {
                WebActivity.newIntent(context)
            }
            NotificationCategory.ADMIN -> {
                WebActivity.newIntent(context)
            }
            NotificationCategory.RECOGNITION -> {
                WebActivity.newIntent(context)
            }
            NotificationCategory.TREE -> {
                WebActivity.newIntent(context)
            }
            NotificationCategory.ACTIVITY -> {
                WebActivity.newIntent(context)
            }
            NotificationCategory.DONATION -> {
                WebActivity.newIntent(context)
            }
            NotificationCategory.REFERRAL -> {
                WebActivity.newIntent(context)
            }
            else -> WebActivity.newIntent(context)
        }
        // addNextIntentWithParentStack also adds the parent activities declared for WebActivity,
        // so Back from the notification walks that stack.
        val stackBuilder = TaskStackBuilder.create(context)
        intent?.let { stackBuilder.addNextIntentWithParentStack(it) }
        // Request code 0 is used for every notification, so matching intents resolve to one
        // PendingIntent whose extras FLAG_UPDATE_CURRENT overwrites. FLAG_IMMUTABLE prevents
        // holders of the PendingIntent from filling in the intent.
        return stackBuilder.getPendingIntent(
            0,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }

}
