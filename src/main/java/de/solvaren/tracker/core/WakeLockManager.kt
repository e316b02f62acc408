/*
 * Holds at most one partial wake lock, which keeps the CPU running while the screen may be off.
 * Each acquire first releases any lock it holds, then creates a new lock that the platform
 * releases on its own after timeoutMs.
 */
package de.solvaren.tracker.core

import android.os.PowerManager

import javax.inject.Inject

class WakeLockManager @Inject constructor(private val powerManager: PowerManager) {
    private var wakeLock: PowerManager.WakeLock? = null

    fun acquireWakeLock(wakeLockSettings: WakeLockSettings) {
        releaseWakeLock()

        wakeLock = powerManager.newWakeLock(
            PowerManager.PARTIAL_WAKE_LOCK,
            wakeLockSettings.tag
        )

        wakeLock?.acquire(wakeLockSettings.timeoutMs)
    }

    fun releaseWakeLock() {
        if (wakeLock?.isHeld == true) {
            wakeLock?.release()
        }
    }
}
