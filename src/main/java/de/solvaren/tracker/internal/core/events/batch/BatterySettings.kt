package de.solvaren.tracker.internal.core.events.batch

import de.solvaren.tracker.internal.core.events.BaseEvent
import de.solvaren.tracker.internal.core.events.TrackerEvent
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * Whether the system may restrict the app to save battery.
 */
@Serializable
@SerialName("BatterySettings")
data class BatterySettings(
    @SerialName("tracked_at_ms") override val trackedAtMs: Long,
    @SerialName("battery_optimization") val batteryOptimization: Boolean,
    @SerialName("power_save_mode") val powerSaveMode: Boolean,
) : TrackerEvent {

    @Transient
    override val type: BaseEvent.Type = BaseEvent.Type.BatterySettings

    /**
     * Map keys match the fields' serial names; trackedAtMs is left out of the map.
     */
    @Transient
    override val properties: Map<String, Any> = mapOf(
        "battery_optimization" to batteryOptimization,
        "power_save_mode" to powerSaveMode,
    )
}
