/*
 * Starts and stops StateForegroundService by binding and unbinding it through
 * ForegroundServiceConnection rather than starting it directly. Each start builds a fresh explicit
 * intent for that service and passes wake-lock settings with a fixed tag and timeout alongside it.
 * stopForeground only unbinds, so the connection decides what happens to the service and the wake
 * lock.
 */
package de.solvaren.tracker.internal.services.state

import android.app.Application
import android.content.Intent
import de.solvaren.tracker.core.WakeLockSettings
import de.solvaren.tracker.notification.ForegroundServiceConnection
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class ForegroundServiceStarter
@Inject
constructor(
    private val application: Application,
    private val foregroundServiceConnector: ForegroundServiceConnection
) {
    fun startForeground() {
        val foregroundServiceIntent =
            Intent(application, StateForegroundService::class.java)
        // The tag names the wake lock, and the timeout is 28,800,000 ms.
        val wakeLockSettings = WakeLockSettings(
            WAKELOCK_TAG,
            WAKELOCK_TIMEOUT
        )
        foregroundServiceConnector.bind(
            foregroundServiceIntent,
            wakeLockSettings
        )
    }

    fun stopForeground() {
        foregroundServiceConnector.unbind()
    }

    private companion object {
        private const val WAKELOCK_TAG = "de.solvaren.tracker:StateWakeLock"
        // Eight hours in milliseconds.
        private const val WAKELOCK_TIMEOUT = 8 * 60 * 60 * 1000L
    }
}
