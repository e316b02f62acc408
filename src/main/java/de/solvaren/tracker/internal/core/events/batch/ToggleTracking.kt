package de.solvaren.tracker.internal.core.events.batch

import de.solvaren.tracker.internal.core.events.BaseEvent
import de.solvaren.tracker.internal.core.events.TrackerEvent
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * Encoded fields use the toggle_tracking_ prefix, while properties use the plain keys "state" and
 * "reason".
 */
@SerialName("ToggleTracking")
@Serializable
data class ToggleTracking(
    @SerialName("tracked_at_ms") override val trackedAtMs: Long,
    @SerialName("toggle_tracking_state") val state: Boolean,
    @SerialName("toggle_tracking_reason") val reason: Reason,
): TrackerEvent {

    /**
     * Encoded and stored by constant name, so renaming or removing a constant breaks reading
     * already stored values.
     */
    @Serializable
    enum class Reason {
        FORCE,
        LOCATION_SERVICE,
        PERMISSION,
        UNKNOWN
    }

    /**
     * Excluded from encoding and recomputed on decode, so type is always ToggleTracking.
     */
    @Transient
    override val type: BaseEvent.Type = BaseEvent.Type.ToggleTracking

    /**
     * The reason goes out as its enum name.
     */
    @Transient
    override val properties: Map<String, Any> = mapOf(
        "state" to state,
        "reason" to reason.name,
    )
}
