/*
 * Turns a battery-status Intent into a Battery record (fill level as a fraction, charging flag,
 * plug type, temperature), and builds a BatterySettings record from the PowerStateManager's
 * optimization and power-save queries. Both take a caller-supplied timestamp and keep no state
 * between calls.
 */
package de.solvaren.tracker.battery

import android.content.Intent
import android.os.BatteryManager
import de.solvaren.tracker.core.PowerStateManager
import de.solvaren.tracker.internal.core.events.batch.Battery
import de.solvaren.tracker.internal.core.events.batch.BatterySettings
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Creates a Battery object from an Android intent
 */
@Singleton
internal class BatteryStateProvider @Inject constructor(
        private val batterySettingsManager: PowerStateManager
) {

    fun buildBattery(timestamp: Long, batteryState: Intent): Battery {
        val batteryLevel = readBatteryLevel(batteryState)
        val charging = isCharging(batteryState)
        val connectionExtra = parseChargeType(batteryState)
        // A missing temperature extra is passed on as -1.
        val temperature = batteryState.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1)

        return Battery(timestamp, batteryLevel, charging, connectionExtra, temperature)
    }

    fun getBatterySettings(timestamp: Long): BatterySettings {
        // Inverted: the record stores whether optimization is active, so a manager that reports it
        // disabled yields false.
        val batteryOptimizationActive: Boolean =
                !batterySettingsManager.isBatteryOptimizationDisabled()
        val powerSaveMode: Boolean = batterySettingsManager.isPowerSaveModeEnabled()

        return BatterySettings(timestamp, batteryOptimizationActive, powerSaveMode)
    }

    private fun readBatteryLevel(intent: Intent): Float {
        val level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
        val scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
        // Level is divided by scale to give a fraction, e.g. level 45 with scale 100 gives 0.45.
        return level / scale.toFloat()
    }

    private fun parseChargeType(intent: Intent): Battery.ChargeType {
        val chargePlug = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1)

        return when (chargePlug) {
            BatteryManager.BATTERY_PLUGGED_AC -> Battery.ChargeType.AC
            BatteryManager.BATTERY_PLUGGED_USB -> Battery.ChargeType.USB
            BatteryManager.BATTERY_PLUGGED_WIRELESS -> Battery.ChargeType.WIRELESS
            else -> Battery.ChargeType.NONE
        }
    }

    private fun isCharging(intent: Intent): Boolean {
        val status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1)
        // A full battery also counts as charging.
        return status == BatteryManager.BATTERY_STATUS_CHARGING ||
                status == BatteryManager.BATTERY_STATUS_FULL
    }
}
