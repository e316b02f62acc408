/*
 * Records a standby state change and its cause as a serializable tracker event; type and
 * properties are fixed at construction and are not encoded.
 */
package de.solvaren.tracker.internal.core.events.batch

import de.solvaren.tracker.internal.core.events.BaseEvent
import de.solvaren.tracker.internal.core.events.TrackerEvent
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@SerialName("ToggleStandby")
@Serializable
internal data class ToggleStandby(
    @SerialName("tracked_at_ms") override val trackedAtMs: Long,
    @SerialName("toggle_standby_state") val state: Boolean,
    @SerialName("toggle_standby_reason") val reason: Reason,
): TrackerEvent {

    @Serializable
    internal enum class Reason {
        ACTIVITY_TRANSITION,
        CLUSTER,
        GEOFENCE,
        STEPS,
        RESTART

    }

    @Transient
    override val type: BaseEvent.Type = BaseEvent.Type.ToggleStandby

    /**
     * Reason goes in as its name string, so readers of this map see text rather than the enum.
     */
    @Transient
    override val properties: Map<String, Any> = mapOf(
        "state" to state,
        "reason" to reason.name,
    )
}
