/*
 * Records a timestamped entry into or exit from a user activity as a serializable tracker event.
 * Both enums are encoded by name, with the transition stored under the transition_type key. The
 * type tag, the moving flag and the property map are derived at construction and left out of the
 * encoded form.
 */
package de.solvaren.tracker.internal.core.events.batch

import de.solvaren.tracker.internal.core.events.BaseEvent
import de.solvaren.tracker.internal.core.events.TrackerEvent
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("AndroidActivityTransition")
internal data class AndroidActivityTransition(
    @SerialName("tracked_at_ms") override val trackedAtMs: Long,
    private val activity: Activity,
    @SerialName("transition_type") private val transition: Transition
) : TrackerEvent {

    @Serializable
    enum class Activity {
        STILL,
        WALKING,
        RUNNING,
        ON_BICYCLE,
        IN_VEHICLE,
        UNKNOWN
    }

    @Serializable
    enum class Transition {
        ENTER,
        EXIT,
        UNKNOWN
    }

    @Transient
    override val type: BaseEvent.Type = BaseEvent.Type.AndroidActivityTransition

    // True for activities in which the user is moving.
    @Transient
    val isMoving: Boolean =
        activity == Activity.WALKING || activity == Activity.RUNNING || activity == Activity.ON_BICYCLE ||
            activity == Activity.IN_VEHICLE

    /**
     * Exposes both enums by their constant names, so an entry into walking yields activity WALKING
     * and transition ENTER.
     */
    @Transient
    override val properties: Map<String, Any> = mapOf(
        "activity" to activity.name,
        "transition" to transition.name
    )

}
