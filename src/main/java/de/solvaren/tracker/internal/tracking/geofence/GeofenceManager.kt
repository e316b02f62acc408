package de.solvaren.tracker.internal.tracking.geofence

import android.app.PendingIntent

import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofencingClient
import com.google.android.gms.location.GeofencingRequest

import de.solvaren.tracker.internal.core.events.batch.GeofenceCreate
import de.solvaren.tracker.factories.EventLogger
import de.solvaren.tracker.factories.EventLogger.Topic
import de.solvaren.tracker.core.PermissionChecker
import de.solvaren.tracker.dispatch.ContextProvider
import de.solvaren.tracker.events.GeofenceTriggerBusEvent
import de.solvaren.tracker.injection.location.LocationTracker
import de.solvaren.tracker.event.factory.EventStorage
import de.solvaren.tracker.clock.TimeController
import de.solvaren.tracker.tracking.events.geo.Coordinate
import de.solvaren.tracker.filters.EventTransmitter
import de.solvaren.tracker.tracking.util.EventPublisher
import de.solvaren.tracker.shared.util.config.GeofenceConstants

import java.util.Locale

import javax.inject.Inject
import javax.inject.Named
import javax.inject.Singleton

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Keeps one exit geofence, WAKE_EXIT, around the latest known position. Each exit re-arms it at
 * the trigger position, so the fence follows the device.
 */
@Singleton
internal class GeofenceManager @Inject constructor(
    @param:Named("AddGeoFence") private val geofencePendingIntent: PendingIntent,
    private val eventRepository: EventStorage,
    private val timeController: TimeController,
    private val geofencingClient: GeofencingClient,
    private val locationTracker: LocationTracker,
    private val permissionManager: PermissionChecker,
    private val eventBus: EventPublisher,
    private val wakeUpModule: EventTransmitter,
    private val debugger: EventLogger,
    contextProvider: ContextProvider,
) {
    val isActive: Boolean
        get() = active

    private var active: Boolean = false
    /**
     * SupervisorJob stops one failed save from cancelling the other saves launched in this scope.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + contextProvider.mainContext)

    fun start() {
        // Calling start twice does nothing. Without all permissions, active stays false, so a
        // later call can try again.
        if (isActive || !permissionManager.hasAllPermissions()) return

        active = true
        // Registering before the first fence is added means a trigger delivered soon after is not
        // missed.
        eventBus.register(this)
        addCurrentLocationGeofence()
    }

    fun stop() {
        // Removes only WAKE_EXIT and does not check active first. The fence never expires, so it
        // stays until this call.
        active = false
        geofencingClient.removeGeofences(listOf(ID_WAKE_EXIT))
        eventBus.unregister(this)
    }

    /**
     * Runs on the main thread, so handleEvent and re-arming happen there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGeofenceTriggerEvent(geofenceTriggerEvent: GeofenceTriggerBusEvent) {
        // Saves are launched and not awaited, so re-arming never waits on storage. If several
        // triggers arrive together, each re-adds WAKE_EXIT. Re-using the same request id replaces
        // the fence, so the last trigger's position wins.
        geofenceTriggerEvent.geofenceTriggerList.forEach { geofenceTrigger ->
            coroutineScope.launch {
                eventRepository.saveEvent(event = geofenceTrigger)
            }
            wakeUpModule.handleEvent(geofenceTrigger)
            // Re-arm the exit fence around the position where it was triggered.
            addGeofence(coordinate = geofenceTrigger)
        }
    }

    private fun addCurrentLocationGeofence() {
        addGeofence(locationTracker.createSessionRecord())
    }

    private fun buildWakeExitRequest(coordinate: Coordinate): GeofencingRequest {
        val wakeExit =
            Geofence
                .Builder()
                .setRequestId(ID_WAKE_EXIT)
                .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_EXIT)
                .setCircularRegion(
                    coordinate.latitude,
                    coordinate.longitude,
                    GeofenceConstants.geofenceRadius().toFloat(),
                ).setExpirationDuration(Geofence.NEVER_EXPIRE)
                .build()

        return GeofencingRequest
            .Builder()
            .setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_EXIT)
            .addGeofence(wakeExit)
            .build()
    }

    private fun addGeofence(coordinate: Coordinate) {
        // The create event is stored before the add call and whatever its result. A failed add is
        // only logged.
        emitGeofenceCreateEvent(coordinate)
        geofencingClient
            .addGeofences(buildWakeExitRequest(coordinate), geofencePendingIntent)
            .addOnFailureListener(::logAddError)
    }

    private fun emitGeofenceCreateEvent(coordinate: Coordinate) {
        val current = timeController.currentTime()
        val event =
            GeofenceCreate(
                trackedAtMs = current,
                identifier = ID_WAKE_EXIT,
                reason = GeofenceCreate.Reason.EXIT,
                latitude = coordinate.latitude,
                longitude = coordinate.longitude,
                radius = GeofenceConstants.geofenceRadius(),
            )
        coroutineScope.launch {
            eventRepository.saveEvent(event = event)
        }
    }

    private fun logAddError(error: Exception) {
        debugger.log(
            Topic.GEOFENCE,
            String.format(
                Locale.getDefault(),
                "Error adding %s: %s",
                ID_WAKE_EXIT,
                error,
            ),
        )
    }

    companion object {
        private const val ID_WAKE_EXIT = "WAKE_EXIT"
    }
}
