package de.solvaren.tracker.internal.core.events.batch

import de.solvaren.tracker.internal.core.events.BaseEvent
import de.solvaren.tracker.internal.core.events.TrackerEvent
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * Battery snapshot: level as a fraction of 1, temperature in tenths of a degree Celsius.
 */
@Serializable
@SerialName("Battery")
data class Battery(
    @SerialName("tracked_at_ms") override val trackedAtMs: Long,
    val level: Float,
    val charging: Boolean,
    @SerialName("charge_type") val chargeType: ChargeType,
    val temperature: Int,
) : TrackerEvent {

    @Transient
    override val type: BaseEvent.Type = BaseEvent.Type.Battery

    /**
     * The charge type appears as its enum name, the same form kotlinx uses to encode it.
     */
    @Transient
    override val properties: Map<String, Any> = mapOf(
        "level" to level,
        "charging" to charging,
        "charge_type" to chargeType.name,
        "temperature" to temperature,
    )

    @Serializable
    enum class ChargeType {
        // Encoded by constant name, so renaming a constant breaks decoding of stored events.
        AC, USB, WIRELESS, NONE
    }
}
