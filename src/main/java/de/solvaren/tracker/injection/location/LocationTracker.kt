/*
 * Requests high-accuracy location updates from the fused provider and turns each valid fix into a
 * Waypoint. Each fix updates the current coordinate in Session, is saved asynchronously, is handed
 * to SleepModule and is posted on the event bus as the raw Location. start() first checks
 * permissions and GPS. When either is missing, or the request throws SecurityException, tracking
 * is paused through TrackingController2 and the started flag stays false, so a later start() tries
 * again. createSessionRecord() reads back the last stored coordinate.
 */
package de.solvaren.tracker.injection.location

import android.location.Location
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import dagger.Lazy
import de.solvaren.tracker.tracking.util.EventPublisher
import de.solvaren.tracker.tracking.util.TrackingConfig
import de.solvaren.tracker.control.TrackingController2
import de.solvaren.tracker.coordinates.CoordinateValidator
import de.solvaren.tracker.core.LocationSettingsManager
import de.solvaren.tracker.core.PermissionChecker
import de.solvaren.tracker.dispatch.ContextProvider
import de.solvaren.tracker.tracking.events.geo.Coordinate
import de.solvaren.tracker.tracking.events.geo.SimpleCoordinate
import de.solvaren.tracker.settings.Session
import de.solvaren.tracker.filters.SleepModule
import de.solvaren.tracker.clock.TimeController
import de.solvaren.tracker.events.LocationBusEvent
import de.solvaren.tracker.event.factory.EventStorage
import de.solvaren.tracker.internal.core.events.batch.ToggleTracking
import de.solvaren.tracker.internal.core.events.batch.Waypoint
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
internal class LocationTracker @Inject constructor(
        private val eventRepository: EventStorage,
        private val locationServiceManager: LocationSettingsManager,
        private val permissionManager: PermissionChecker,
        private val client: FusedLocationProviderClient,
        private val lazyStateController: Lazy<TrackingController2>,
        private val timeController: TimeController,
        private val sleepModule: SleepModule,
        private val session: Session,
        private val eventBus: EventPublisher,
        contextProvider: ContextProvider
) : LocationCallback() {

    fun createSessionRecord(): Coordinate {
        // Reflects the latest valid fix stored by storeCoordinate, or whatever Session held before
        // any fix arrived.
        return SimpleCoordinate(session.currentLatitude, session.currentLongitude)
    }

    private var started: Boolean = false

    fun isStarted(): Boolean {
        return started
    }

    private val scope = CoroutineScope(SupervisorJob() + contextProvider.mainContext)

    fun start() {
        if (isStarted()) {
            return
        }

        val permission = permissionManager.hasAllPermissions()
        val locationServiceState = locationServiceManager.isGpsEnabled()
        when {
            // Permission is checked first, so with both missing the reason reported is PERMISSION.
            !permission -> pauseTracking(ToggleTracking.Reason.PERMISSION)
            !locationServiceState -> pauseTracking(ToggleTracking.Reason.LOCATION_SERVICE)
            else -> try {
                client.requestLocationUpdates(
                        createLocationRequest(),
                        this,
                        null)

                // Only reached when the request call did not throw.
                started = true
            } catch (e: SecurityException) {
                pauseTracking(ToggleTracking.Reason.PERMISSION)
            }
        }
    }

    fun stop() {
        started = false
        // Clears the flag and removes updates whether or not start() succeeded.
        client.removeLocationUpdates(this)
    }

    override fun onLocationResult(locationResult: LocationResult) {
        for (location in locationResult.locations) {
            // Fixes with an out-of-range latitude or longitude are skipped silently, and the rest
            // of the batch is still handled.
            if (!isValidLocation(location)) {
                continue
            }

            val waypoint: Waypoint = toWaypoint(location)

            // Session is updated synchronously, while the save runs later on the scope, so the
            // save may complete after SleepModule and bus subscribers have seen the fix.
            storeCoordinate(waypoint)
            scope.launch {
                eventRepository.saveEvent(waypoint)
            }

            sleepModule.handleEvent(waypoint)
            eventBus.post(LocationBusEvent(location))
        }
    }

    private fun storeCoordinate(coordinate: Coordinate) {
        session.currentLatitude = coordinate.latitude
        session.currentLongitude = coordinate.longitude
    }

    private fun toWaypoint(location: Location): Waypoint {
        // Converts nanoseconds since boot to milliseconds, e.g. 5_250_000_000 ns gives 5250 ms,
        // which TimeController then maps to synced time.
        val locationTimestamp = location.elapsedRealtimeNanos / 1_000_000
        val timestamp = timeController.toSyncedTime(locationTimestamp)
        val latitude: Double = location.latitude
        val longitude: Double = location.longitude
        val accuracy: Float = location.accuracy

        // Speed, altitude and bearing each become null when the fix lacks them or reports NaN.
        val speed: Float? = if (location.hasSpeed() && !location.speed.isNaN()) {
            location.speed
        } else {
            null
        }

        val altitude: Double? = if (location.hasAltitude() && !location.altitude.isNaN()) {
            location.altitude
        } else {
            null
        }

        val bearing: Float? = if (location.hasBearing() && !location.bearing.isNaN()) {
            location.bearing
        } else {
            null
        }

        val locationProvider = location.provider

        return Waypoint(
                timestamp,
                latitude,
                longitude,
                accuracy,
                speed,
                altitude,
                bearing,
                locationProvider)
    }

    /**
     * Resolved lazily at call time, not at construction. Posted, since start() runs while the
     * organizer sets up tracking, and the pause must come after that setup, not within it.
     */
    private fun pauseTracking(reason: ToggleTracking.Reason) {
        scope.launch { lazyStateController.get().pauseTracking(reason) }
    }

    private fun createLocationRequest(): LocationRequest {
        return LocationRequest.create().apply {
            priority = LocationRequest.PRIORITY_HIGH_ACCURACY
            // Interval and fastest interval are equal, so updates are requested no faster than the
            // configured interval.
            interval = TrackingConfig.INSTANCE.locationInterval
            fastestInterval = TrackingConfig.INSTANCE.locationInterval
            // The first fix is delivered without waiting for a more accurate one.
            isWaitForAccurateLocation = false
        }
    }

    private fun isValidLocation(location: Location): Boolean {
        // Both coordinates must pass the validator, and longitude is not checked when latitude
        // fails.
        return CoordinateValidator.isValidLatitude(location.latitude) &&
                CoordinateValidator.isValidLongitude(location.longitude)
    }
}
