package de.solvaren.tracker.core

import android.app.Application
import android.os.PowerManager

import javax.inject.Inject
import javax.inject.Singleton

/**
 * Helps to check the current state of power saving and energy related states.
 */
@Singleton
internal class PowerStateManager @Inject constructor(
    private val application: Application,
    private val powerManager: PowerManager,
    private val buildManager: VersionChecker
) {

    /**
     * Checks if user disabled battery optimization for the current app.
     *
     * @return `true` when optimization is disabled, otherwise `false`
     */
    fun isBatteryOptimizationDisabled(): Boolean =
        if (buildManager.isMarshmallowOrLater()) {
            // isIgnoringBatteryOptimizations exists only from Marshmallow on, so the version check
            // must come first or older devices fail on the call.
            powerManager.isIgnoringBatteryOptimizations(application.packageName)
        } else {
            // Older releases have no per-app battery optimization, so this reports it as not
            // disabled.
            false
        }

    /**
     * Checks if the user enabled power save mode on the device.
     *
     * @return `true` when enabled, otherwise `false`
     */
    fun isPowerSaveModeEnabled(): Boolean =
        powerManager.isPowerSaveMode
}
