package com.zenrania.sdk.service.notifications

import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.graphics.Bitmap
import android.os.Bundle
import com.google.firebase.messaging.RemoteMessage
import com.pusher.pushnotifications.fcm.MessagingService
import com.sun.net.httpserver.HttpServer
import com.zenrania.sdk.R
import com.zenrania.sdk.activity.WebActivity
import java.net.InetAddress
import java.net.InetSocketAddress
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testsupport.Host

@RunWith(RobolectricTestRunner::class)
class PushNotificationServiceTest {
    companion object {
        @BeforeClass @JvmStatic fun keyStore() = Host.installKeyStore()
    }

    @get:Rule val host = Host.rule()

    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each read lists the notifications posted so far.
     */
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications

    /**
     * Builds and creates a new service for every message; pass another class to act as a new
     * process.
     */
    private fun receive(message: RemoteMessage, service: Class<out MessagingService> = PushNotificationService::class.java) =
        Robolectric.buildService(service).create().get().onMessageReceived(message)

    /** The service's class as a new process loads it: its static fields start afresh. */
    @Suppress("UNCHECKED_CAST")
    private fun serviceOfANewProcess(): Class<out MessagingService> {
        val name = PushNotificationService::class.java.name
        val parent = PushNotificationService::class.java.classLoader!!
        // The class is defined again from its bytes in a child loader; defineClass skips parent
        // delegation, so it gets its own static fields while other classes still come from the
        // parent.
        val bytes = parent.getResourceAsStream(name.replace('.', '/') + ".class")!!.use { it.readBytes() }
        return object : ClassLoader(parent) {
            val type = defineClass(name, bytes, 0, bytes.size)
        }.type as Class<out MessagingService>
    }

    /** As Firebase delivers a message with a notification payload ("gcm.n.*" keys beside the data). */
    private fun message(vararg entries: Pair<String, String>) =
        RemoteMessage(Bundle().apply { entries.forEach { (k, v) -> putString(k, v) } })

    @Test fun dataOnlyMessageWithMalformedDataShowsTitleAndBodyAndOpensWebScreen() {
        // Data that is not valid JSON does not stop the notification: title and body are still
        // shown.
        receive(RemoteMessage.Builder("sender@fcm.googleapis.com")
            .addData("title", "T").addData("body", "B").addData("data", "{not json").build())

        val n = notifications.single()
        // Channel id is the app name plus ".notification_channel_info".
        assertEquals(app.getString(com.zenrania.sdkapp.R.string.app_name) + ".notification_channel_info", n.channelId)
        assertEquals("T", n.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("B", n.extras.getString(Notification.EXTRA_TEXT))
        // Apps targeting 31 and later must state the mutability, or PendingIntent creation throws.
        assertNotEquals(0, shadowOf(n.contentIntent).flags and (PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_MUTABLE))
        n.contentIntent.send()
        // Tapping the notification opens WebActivity.
        assertEquals(WebActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)

        // A message in each of two later processes adds an entry beside the one still shown.
        receive(RemoteMessage.Builder("s").addData("title", "T2").build(), serviceOfANewProcess())
        receive(RemoteMessage.Builder("s").addData("title", "T3").build(), serviceOfANewProcess())
        // Compared as a set, as the order of shown notifications is not part of the check.
        assertEquals(setOf("T", "T2", "T3"), notifications.map { it.extras.getString(Notification.EXTRA_TITLE) }.toSet())
    }

    @Test fun notificationPayloadGivesTitleAndBigText() {
        // With a notification payload, "gcm.n.title" gives the title and "gcm.n.body" the big
        // text, while the data "body" stays the content text.
        receive(message("gcm.n.e" to "1", "gcm.n.title" to "NT", "gcm.n.body" to "NB", "body" to "B"))

        val extras = notifications.single().extras
        assertEquals("NT", extras.getString(Notification.EXTRA_TITLE))
        assertEquals("NB", extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString())
        assertEquals("B", extras.getCharSequence(Notification.EXTRA_TEXT).toString())
    }

    @Test fun attachmentIsDownloadedAndShownAsBigPicture() {
        val png = app.resources.openRawResource(R.mipmap.ic_launcher).use { it.readBytes() }
        // Port 0 lets the system pick a free port; loopback keeps the server local.
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.createContext("/p.png") { exchange ->
            exchange.responseHeaders.add("Content-Type", "image/png")
            // Length is sent up front, so the picture goes out with a fixed Content-Length.
            exchange.sendResponseHeaders(200, png.size.toLong())
            exchange.responseBody.use { it.write(png) }
        }
        server.start()
        try {
            val url = "http://${server.address.hostString}:${server.address.port}/p.png"
            receive(RemoteMessage.Builder("sender@fcm.googleapis.com").addData("title", "T")
                .addData("body", "B").addData("data", """{"attachment-url":"$url","challenge_id":"3"}""").build())
            // The picture is fetched before the notification is posted, so wait for it to appear.
            Host.idleUntil { notifications.isNotEmpty() }
        } finally {
            // Stopped in finally so a failed wait does not leave the port bound.
            server.stop(0)
        }

        val extras = notifications.single().extras
        assertTrue(extras.getParcelable(Notification.EXTRA_PICTURE, Bitmap::class.java)!!.width > 0)
        // With a picture shown, the body moves to the summary text.
        assertEquals("B", extras.getCharSequence(Notification.EXTRA_SUMMARY_TEXT).toString())
    }
}
