/*
 * Records a geofence enter, exit or dwell at a point and time as a serializable tracker event;
 * building it, including by decoding, rejects out-of-range coordinates.
 */
package de.solvaren.tracker.internal.core.events.batch

import de.solvaren.tracker.internal.core.events.BaseEvent
import de.solvaren.tracker.internal.core.events.TrackerEvent
import de.solvaren.tracker.coordinates.CoordinateValidator
import de.solvaren.tracker.tracking.events.geo.Coordinate
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@SerialName("GeofenceTrigger")
@Serializable
internal data class GeofenceTrigger(
    @SerialName("tracked_at_ms") override val trackedAtMs: Long,

    val identifier: String,

    val reason: Reason,

    override val latitude: Double,

    override val longitude: Double,

    val radius: Int? = null
): TrackerEvent, Coordinate {

    /**
     * check throws IllegalStateException with the given message when the validator rejects a
     * value, so no instance with bad coordinates can exist.
     */
    init {
        check(CoordinateValidator.isValidLatitude(latitude)) { "Invalid GeofenceTrigger.latitude: $latitude" }
        check(CoordinateValidator.isValidLongitude(longitude)) { "Invalid GeofenceTrigger.longitude: $longitude" }
    }

    @Serializable
    internal enum class Reason {
        ENTER,
        EXIT,
        DWELL
    }

    @Transient
    override val type: BaseEvent.Type = BaseEvent.Type.GeofenceTrigger

    /**
     * Built once from the constructor values and kept out of the encoded form; reason is stored as
     * the enum itself, not its name.
     */
    @Transient
    override val properties: Map<String, Any> = mapOf(
        "id" to identifier,
        "reason" to reason,
        "lat" to latitude,
        "lon" to longitude,
    )
}
