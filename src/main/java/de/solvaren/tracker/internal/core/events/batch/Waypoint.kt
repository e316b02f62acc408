package de.solvaren.tracker.internal.core.events.batch

import de.solvaren.tracker.coordinates.CoordinateValidator
import de.solvaren.tracker.internal.core.events.BaseEvent
import de.solvaren.tracker.internal.core.events.TrackerEvent
import de.solvaren.tracker.tracking.events.geo.TimedCoordinate
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * One location fix; the optional fields are null when the fix lacks them.
 */
@Serializable
@SerialName("Waypoint")
internal data class Waypoint(
    @SerialName("tracked_at_ms") override val trackedAtMs: Long,
    override val latitude: Double,
    override val longitude: Double,
    val accuracy: Float,
    val speed: Float? = null,
    val altitude: Double? = null,
    val bearing: Float? = null,
    val provider: String? = null,
) : TrackerEvent, TimedCoordinate {

    /**
     * Runs both on construction and on decoding, so an out-of-range fix throws
     * IllegalStateException instead of existing as a Waypoint.
     */
    init {
        check(CoordinateValidator.isValidLatitude(latitude)) { "Invalid Waypoint.latitude: $latitude" }
        check(CoordinateValidator.isValidLongitude(longitude)) { "Invalid Waypoint.longitude: $longitude" }
    }

    /**
     * time mirrors trackedAtMs for TimedCoordinate.
     */
    override val time: Long
        get() = trackedAtMs

    /**
     * Example for properties: with speed null and altitude 12.5, the keys are lat, lon, acc and
     * alt, which are short names rather than the encoded field names.
     */
    @Transient
    override val type: BaseEvent.Type = BaseEvent.Type.Waypoint

    /**
     * Only the values the fix has are listed.
     */
    @Transient
    override val properties: Map<String, Any> = listOfNotNull(
        "lat" to latitude,
        "lon" to longitude,
        "acc" to accuracy,
        speed?.let { "speed" to it },
        altitude?.let { "alt" to it },
        bearing?.let { "bearing" to it },
        provider?.let { "provider" to it },
    ).toMap()
}
