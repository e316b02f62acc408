package com.zenrania.sdk.app

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.pm.ApplicationInfo
import android.os.Build
import com.zenrania.sdk.service.Logger
import com.zenrania.sdk.service.Prefs

/**
 * The SDK's entry point; init() must run in Application.onCreate, before any other SDK class is
 * used.
 */
object Changers {

    /**
     * Reading this before init() throws UninitializedPropertyAccessException; the same holds for
     * appName and webAppUrl.
     */
    lateinit var sharedPrefs: Prefs
        private set

    /**
     * Prefix of the push notification channel id.
     */
    lateinit var appName: String
        private set

    /**
     * Address of the web app that WebActivity shows.
     */
    lateinit var webAppUrl: String
        private set

    fun init(context: Context, appName: String, webAppUrl: String) {
        this.appName = appName
        this.webAppUrl = webAppUrl
        sharedPrefs = Prefs(context)
        // Debug logging follows the debuggable flag of the running app.
        Logger.isDebug = context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
        // The channel PushNotificationService posts to.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // For example, appName "Shop" gives channel id "Shop.notification_channel_info".
            // Creating a channel whose id exists does not add a second one.
            val channel = NotificationChannel(
                "$appName.notification_channel_info", appName, NotificationManager.IMPORTANCE_DEFAULT
            )
            context.getSystemService(NotificationManager::class.java).createNotificationChannel(channel)
        }
    }

    fun isUserAuthenticated(): Boolean {
        // A blank token, such as "" or "  ", counts as signed out.
        return sharedPrefs.userToken.token.isNotBlank()
    }

    fun getUuid(): String {
        return sharedPrefs.userToken.uuid
    }

    fun getTrackingUuid(): String {
        return sharedPrefs.solvaRenToken.uuid
    }
}
