/*
 * Records a timestamped acceleration magnitude as a serializable tracker event with a fixed type
 * tag and property map.
 */
package de.solvaren.tracker.internal.core.events.batch

import de.solvaren.tracker.internal.core.events.BaseEvent
import de.solvaren.tracker.internal.core.events.TrackerEvent
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("Acceleration")
internal data class Acceleration(
    @SerialName("tracked_at_ms") override val trackedAtMs: Long,
    private val magnitude: Float
) : TrackerEvent {

    @Transient
    override val type: BaseEvent.Type = BaseEvent.Type.Acceleration

    /**
     * Excluded from serialization and built once at construction, so the encoded form holds only
     * timestamp and magnitude.
     */
    @Transient
    override val properties: Map<String, Any> = mapOf(
        "magnitude" to magnitude
    )

}
