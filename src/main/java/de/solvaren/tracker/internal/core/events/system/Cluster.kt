/*
 * Groups timed coordinates into a stay cluster. It is seeded with one point, grows as addWaypoint
 * appends points and recomputes a mean centroid, and reports arrival, departure, duration and
 * spread from that list. The centroid acts as the cluster's own coordinate and feeds both
 * maxRadius and properties, so each read reflects the points added so far. checkTimeLimit compares
 * the span from first to last point with timeLimit and caches the answer for isTimeLimitReached.
 */
package de.solvaren.tracker.internal.core.events.system

import de.solvaren.tracker.internal.core.events.BaseEvent
import de.solvaren.tracker.tracking.events.geo.Coordinate
import de.solvaren.tracker.tracking.events.geo.GeoDistance
import de.solvaren.tracker.tracking.events.geo.SimpleCoordinate
import de.solvaren.tracker.tracking.events.geo.TimedCoordinate

class Cluster(
    override val trackedAtMs: Long,
    private val point: TimedCoordinate,
    private val timeLimit: Long
) : BaseEvent, Coordinate {

    override val type: BaseEvent.Type = BaseEvent.Type.Cluster
    /**
     * Counts the seed too, so it matches points.size and serves as the divisor of the centroid
     * mean.
     */
    private var pointCount = 1

    private val points = mutableListOf<TimedCoordinate>(point)
    /**
     * Starts at the seed point and is replaced only by addWaypoint.
     */
    var centroid: SimpleCoordinate = SimpleCoordinate(point)
        private set

    /**
     * Built on each read, so these values follow the waypoints added so far.
     */
    override val properties get() = mapOf(
        "lat" to latitude, // Centroid latitude
        "lon" to longitude, // Centroid longitude
        "dep" to endMs, // Departure time
        "arr" to startMs, // Arrive time
        "rad" to maxRadius
    )

    override val longitude: Double
        get() {
            return centroid.longitude
        }

    override val latitude: Double
        get() {
            return centroid.latitude
        }

    /**
     * First point in insertion order, not the earliest time; the list is never empty because it
     * holds the seed.
     */
    val startMs: Long
        get() {
            return points.first().time
        }

    val endMs: Long
        get() {
            return points.last().time
        }

    /**
     * Negative if a waypoint timed before the seed was appended last, since start and end follow
     * insertion order.
     */
    val durationMs: Long
        get() {
            return endMs - startMs
        }

    // Largest distance from the centroid to any point, but never below RADIUS_THRESHOLD
    val maxRadius: Double
        get() {
            // Example: if the farthest point lies 7.0 from the centroid the result is 10.0; at
            // 25.0 it is 25.0.
            var radius: Double = RADIUS_THRESHOLD
            points.forEach {
                val distance = GeoDistance.distance(centroid, it)

                if (distance > radius) {
                    radius = distance
                }
            }

            return radius
        }

    /**
     * Stays false until checkTimeLimit runs, then holds that call's result; adding points does not
     * refresh it.
     */
    private var timeLimitReached: Boolean = false
    val isTimeLimitReached: Boolean
        get() {
            return timeLimitReached
        }

    fun checkTimeLimit(): Boolean {
        // Strictly greater: with timeLimit 60000 a span of exactly 60000 ms is not over the limit.
        timeLimitReached = this.durationMs > timeLimit

        return timeLimitReached
    }

    fun addWaypoint(waypoint: TimedCoordinate) {
        points.add(waypoint)
        pointCount++

        if (pointCount < 100) {
            val lat = points.sumOf { it.latitude } / pointCount
            val lon = points.sumOf { it.longitude } / pointCount

            this.centroid = SimpleCoordinate(lat, lon)
        }
    }

    /**
     * Waypoints added later are ignored, so clusters sharing seed, trackedAtMs and timeLimit are
     * equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Cluster) return false

        if (trackedAtMs != other.trackedAtMs) return false
        if (point != other.point) return false
        if (timeLimit != other.timeLimit) return false

        return true
    }

    override fun hashCode(): Int {
        var result = trackedAtMs.hashCode()
        result = 31 * result + point.hashCode()
        result = 31 * result + timeLimit.hashCode()
        return result
    }

    override fun toString(): String {
        return "Cluster(trackedAtMs=$trackedAtMs, point=$point, timeLimit=$timeLimit)"
    }

    companion object {
        private const val RADIUS_THRESHOLD = 10.0
    }
}
