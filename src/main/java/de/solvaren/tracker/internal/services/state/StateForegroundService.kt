/*
 * Bound service that acts as the tracker's Notifier. LocalBinder returns the service itself, so a
 * bound client can post or remove the foreground notification. show stamps the notification with
 * TimeController's time and promotes the service to the foreground, while cancel leaves the
 * foreground state. Both dependencies are injected in onCreate, so show must not run before
 * onCreate or the lateinit fields throw.
 */
package de.solvaren.tracker.internal.services.state

import android.app.Notification
import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import de.solvaren.tracker.clock.TimeController
import de.solvaren.tracker.core.NotificationChannelValidator
import de.solvaren.tracker.di.Tracker
import de.solvaren.tracker.notification.Notifier
import de.solvaren.tracker.notification.NotifierProvider
import javax.inject.Inject

class StateForegroundService : Service(), Notifier {
    private val binder = LocalBinder()
    @Inject
    internal lateinit var notificationServiceManager: NotificationChannelValidator
    @Inject
    lateinit var timeController: TimeController

    private fun getNotificationId(): Int {
        return notificationServiceManager.notificationId
    }

    private fun getCurrentTime(): Long {
        return timeController.currentTime()
    }

    override fun show(notification: Notification) {
        // The notification's timestamp comes from TimeController instead of the system clock.
        notification.`when` = getCurrentTime()
        // The notification id is fixed, so repeated calls update one
        // notification.
        startForeground(getNotificationId(), notification)
    }

    override fun onBind(intent: Intent): IBinder {
        return binder
    }

    override fun onCreate() {
        super.onCreate()

        // Field injection has to happen here, because the system creates the service and no
        // constructor injection is possible.
        Tracker.getInstance().inject(this)
    }

    override fun cancel() {
        // Passing true also removes the notification.
        stopForeground(true)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // The service is not recreated after the process is killed, only bound again.
        return START_NOT_STICKY
    }

    inner class LocalBinder : Binder(), NotifierProvider {

        override fun getNotifier(): Notifier {
            return this@StateForegroundService
        }
    }
}
