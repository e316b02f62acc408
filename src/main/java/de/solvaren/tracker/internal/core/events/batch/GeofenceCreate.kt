/*
 * Geofence event record that checks its coordinates when built and exposes a fixed event type plus
 * a property map, neither of which is serialized.
 */
package de.solvaren.tracker.internal.core.events.batch

import de.solvaren.tracker.internal.core.events.BaseEvent
import de.solvaren.tracker.internal.core.events.TrackerEvent
import de.solvaren.tracker.coordinates.CoordinateValidator
import de.solvaren.tracker.tracking.events.geo.Coordinate
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable @SerialName("GeofenceCreate")
internal data class GeofenceCreate(
    @SerialName("tracked_at_ms") override val trackedAtMs: Long,
    val identifier: String,
    val reason: Reason,
    override val latitude: Double,
    override val longitude: Double,
    val radius: Int,
) : TrackerEvent, Coordinate {

    /**
     * Each check throws IllegalStateException when a coordinate fails the validator, so no
     * instance with an out-of-range latitude or longitude can exist.
     */
    init {
        check(CoordinateValidator.isValidLatitude(latitude)) { "Invalid GeofenceCreate.latitude: $latitude" }
        check(CoordinateValidator.isValidLongitude(longitude)) { "Invalid GeofenceCreate.longitude: $longitude" }
    }

    @Transient
    override val type: BaseEvent.Type = BaseEvent.Type.GeofenceCreate

    /**
     * Built once from constructor values; radius is left out, and reason is stored as the enum
     * itself rather than a string.
     */
    @Transient
    override val properties: Map<String, Any> = mapOf(
        "id" to identifier,
        "reason" to reason,
        "lat" to latitude,
        "lon" to longitude,
    )

    /**
     * Serialized by constant name.
     */
    @Serializable
    enum class Reason {
        ENTER,
        EXIT,
        DWELL,
    }
}
