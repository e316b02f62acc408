package de.solvaren.tracker.notification

import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import de.solvaren.tracker.Settings
import de.solvaren.tracker.core.WakeLockManager
import de.solvaren.tracker.core.WakeLockSettings
import javax.inject.Inject

/**
 * Keeps one binding to the notifier service and holds a wake lock only while that service is
 * connected.
 */
class ForegroundServiceConnection @Inject constructor(
    private val application: Application,
    private val settings: Settings,
    private val wakeLockManager: WakeLockManager
) {

    private var service: Notifier? = null
    private var wakeLockSettings: WakeLockSettings? = null

    /**
     * Indicates whether the service is currently bound
     */
    private var bound = false

    /**
     * Releases the wake lock and, if bound, cancels the notification
     * and unbinds from the service
     */
    fun unbind() {
        // Released before the bound check, so a lock is freed even when binding failed or the
        // service already disconnected.
        wakeLockManager.releaseWakeLock()

        if (!bound) {
            return
        }

        // Cleared before unbinding so the notification is cancelled while the binder is still
        // held.
        clearBinder()
        application.unbindService(connection)
    }

    /**
     * Binds to the foreground service unless it is already bound
     *
     * @param intent [Intent] the service is bound with
     * @param wakeLockSettings settings of the wake lock acquired once the service is connected
     */
    fun bind(intent: Intent, wakeLockSettings: WakeLockSettings) {
        // Stored even when already bound, so the next reconnect acquires the lock with the latest
        // settings.
        this.wakeLockSettings = wakeLockSettings

        if (bound) {
            return
        }

        // bindService returns false when the service cannot be bound; bound then stays false and
        // unbind skips unbindService.
        bound = application.bindService(
            intent,
            connection,
            Context.BIND_AUTO_CREATE
        )
    }

    //region Connection

    private val connection: ServiceConnection = object : ServiceConnection {

        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            // A binder of any other type cannot provide the notifier, so this fails fast.
            val binder = service as? NotifierProvider
                ?: throw IllegalStateException("Invalid ForegroundServiceBinder.")

            applyBinder(binder)
            // The settings are set in bind before bindService, so they are present unless the
            // connection outlives its setup.
            wakeLockManager.acquireWakeLock(wakeLockSettings ?: throw IllegalStateException(
                "Invalid WakeLock settings."
            ))
        }

        override fun onServiceDisconnected(className: ComponentName) {
            // On an unexpected disconnect the lock is dropped. The binding stays registered and
            // Android reconnects it when the service runs again, so it still counts as bound and
            // unbind still releases it. After our own unbind the binder is already cleared, so the
            // connection stays unbound and the next bind binds again.
            wakeLockManager.releaseWakeLock()
            val connected = service != null
            clearBinder()
            bound = connected
        }
    }

    //endregion

    //region Helpers

    private fun applyBinder(binder: NotifierProvider) {
        service = binder.notifier
        service?.show(settings.notification)
        // Also set here so a connection delivered after a reconnect counts as bound.
        bound = true
    }

    private fun clearBinder() {
        bound = false
        service?.cancel()
        service = null
    }

    //endregion
}
