package com.zenrania.sdkapp

import android.app.Application
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.work.Configuration
import com.zenrania.sdk.app.Changers
import com.zenrania.sdk.app.SolvaRenCallback
import de.solvaren.tracker.Settings
import de.solvaren.tracker.SolvaRen

/**
 * Starts the SDK and its tracker. WorkManager initialises on demand from this configuration.
 */
class SdkApplication : Application(), Configuration.Provider {

    override fun onCreate() {
        super.onCreate()
        // Changers is set up first, so Prefs and the debug flag exist before the tracker and its
        // callback start.
        Changers.init(this, getString(R.string.app_name), BuildConfig.WEB_APP_URL)
        // trackingNotification() creates the channel before the notification is handed to
        // Settings.
        val settings = Settings(trackingNotification()).apiUrl(BuildConfig.EVENTS_URL)
        // Only the first with() call per process takes effect, so these settings and this callback
        // stay for the process lifetime.
        SolvaRen.with(this, settings, SolvaRenCallback)
    }

    /**
     * Because the application implements Configuration.Provider, WorkManager takes this
     * configuration instead of its default one.
     */
    override fun getWorkManagerConfiguration(): Configuration {
        // Work runs in the app's own process, the one named after the package.
        return Configuration.Builder().setDefaultProcessName(packageName).build()
    }

    /**
     * The foreground notification shown while tracking; its channel is created first.
     */
    private fun trackingNotification(): Notification {
        // Channels exist only from Android O on. Older versions ignore the channel id given to the
        // builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                TRACKING_CHANNEL, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW
            )
            getSystemService(NotificationManager::class.java).createNotificationChannel(channel)
        }
        // setOngoing keeps the user from dismissing the notification while tracking runs.
        return NotificationCompat.Builder(this, TRACKING_CHANNEL)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(getString(R.string.app_name))
            .setContentText(getString(R.string.tracking_notification))
            .setOngoing(true)
            .build()
    }

    companion object {
        private const val TRACKING_CHANNEL = "tracking"
    }
}
