package de.solvaren.tracker.control

import dagger.Lazy
import de.solvaren.tracker.Settings
import de.solvaren.tracker.factories.EventLogger
import de.solvaren.tracker.tracking.events.EventListener
import de.solvaren.tracker.filters.SleepModule
import de.solvaren.tracker.filters.EventTransmitter
import de.solvaren.tracker.clock.TimeController
import de.solvaren.tracker.connectivity.ConnectivityMonitor
import de.solvaren.tracker.injection.location.LocationTracker
import de.solvaren.tracker.injection.sensor.AccelerationRecorder
import de.solvaren.tracker.injection.sensor.SensorListener
import de.solvaren.tracker.internal.core.events.BaseEvent
import de.solvaren.tracker.internal.core.events.batch.ToggleStandby
import de.solvaren.tracker.internal.services.state.ForegroundServiceStarter
import de.solvaren.tracker.internal.tracking.activity.ActivityTransitionTracker
import de.solvaren.tracker.internal.tracking.geofence.GeofenceManager
import de.solvaren.tracker.internal.work.BatteryCheckScheduler
import de.solvaren.tracker.internal.work.EventBatchTransmitterScheduler
import de.solvaren.tracker.internal.work.PeriodicWorkScheduler
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Starts and stops the underlying trackers, workers and the
 * foreground service for each tracking mode, and forwards
 * [ToggleStandby] events to the [TrackingController2].
 */
@Singleton
internal class TrackingController @Inject constructor(
    private val lazyStateController: Lazy<TrackingController2>,
    private val stateForegroundServiceLauncher: ForegroundServiceStarter,
    private val activityTransitionTracker: ActivityTransitionTracker,
    private val connectivityTracker: ConnectivityMonitor,
    private val accelerationTracker: AccelerationRecorder,
    private val locationTracker: LocationTracker,
    private val geofenceTracker: GeofenceManager,
    private val stepTracker: SensorListener,
    private val eventBatchTransmitter: EventBatchTransmitterScheduler,
    private val trackerChecker: PeriodicWorkScheduler,
    private val batteryChecker: BatteryCheckScheduler,
    private val wakeUpModule: EventTransmitter,
    private val sleepModule: SleepModule,
    private val timeController: TimeController,
    private val debugger: EventLogger
) : EventListener {

    /**
     * Starts step, activity and connectivity tracking and geofence monitoring,
     * stops location and acceleration tracking and stops the foreground service.
     *
     * @param settings the current [Settings]
     */
    fun setupStandby(settings: Settings) {
        // Runs first in every mode so standby listeners follow the battery saving setting before
        // modules are toggled.
        setStandbyMode(settings.isBatterySavingMode)

        timeController.resync()

        debugger.enable()
        // In this mode the sleep module is off and the wake-up module on, the reverse of
        // setupTracking.
        sleepModule.stop()
        wakeUpModule.start()

        stepTracker.start()

        // Start event detection and tracking services
        activityTransitionTracker.startTracking()
        connectivityTracker.start()

        // Stop sensors
        locationTracker.stop()
        // Location and acceleration stay off here; only the cheaper detectors run.
        accelerationTracker.stop()
        geofenceTracker.start()

        // Schedule workers
        batteryChecker.schedule()
        trackerChecker.schedule()
        eventBatchTransmitter.schedule(settings.isWifiOnlyDataTransfer)

        // Stopped last, after workers are scheduled.
        stateForegroundServiceLauncher.stopForeground()
    }

    /**
     * Starts the foreground service and location and acceleration tracking,
     * stops step counting and geofence monitoring.
     *
     * @param settings the current [Settings]
     */
    fun setupTracking(settings: Settings) {
        setStandbyMode(settings.isBatterySavingMode)

        timeController.resync()

        debugger.enable()
        // Started early, before the sensors below, so location and acceleration run under the
        // foreground service.
        stateForegroundServiceLauncher.startForeground()
        wakeUpModule.stop()
        stepTracker.stop()
        geofenceTracker.stop()

        // Start event detection and tracking services
        activityTransitionTracker.startTracking()
        connectivityTracker.start()
        // Enabled only here, where the wake-up module is disabled.
        sleepModule.start()

        // Start sensors
        locationTracker.start()
        accelerationTracker.start()

        // Schedule workers
        batteryChecker.schedule()
        trackerChecker.schedule()
        eventBatchTransmitter.schedule(settings.isWifiOnlyDataTransfer)
    }

    /**
     * Stops all trackers, cancels the checker workers and stops the foreground service.
     *
     * @param settings the current [Settings]
     */
    fun setupPaused(settings: Settings) {
        setStandbyMode(settings.isBatterySavingMode)

        timeController.resync()

        // Logging is disabled in both standby modes.
        debugger.disable()

        // Stop sensors
        locationTracker.stop()
        accelerationTracker.stop()

        // Stop event detection and tracking services
        connectivityTracker.stop()
        activityTransitionTracker.stopTracking()
        geofenceTracker.stop()

        stepTracker.stop()
        sleepModule.stop()
        wakeUpModule.stop()

        // Cancel workers and stop the foreground service
        trackerChecker.cancel()
        batteryChecker.cancel()
        stateForegroundServiceLauncher.stopForeground()
    }

    /**
     * Stops all trackers, cancels the checker workers and stops the foreground service.
     *
     * @param settings the current [Settings]
     */
    fun shutdown(settings: Settings) {
        // Does the same steps as setupPaused in the same order.
        setStandbyMode(settings.isBatterySavingMode)

        timeController.resync()

        // Stop sensors
        debugger.disable()
        locationTracker.stop()
        accelerationTracker.stop()

        // Stop event detection and tracking services
        connectivityTracker.stop()
        activityTransitionTracker.stopTracking()
        geofenceTracker.stop()

        stepTracker.stop()
        sleepModule.stop()
        wakeUpModule.stop()

        // Cancel workers and stop the foreground service
        trackerChecker.cancel()
        batteryChecker.cancel()
        stateForegroundServiceLauncher.stopForeground()
    }

    /**
     * Starts the state foreground service
     */
    fun setupIdle() {
        // Starts the service without changing any tracker or worker.
        stateForegroundServiceLauncher.startForeground()
    }

    /**
     * Listens for [ToggleStandby] events and forwards them to the [TrackingController2].
     *
     * @param event the [BaseEvent] the [EventListener] just received
     */
    override fun onEvent(event: BaseEvent) {
        // Any other event type is ignored.
        if (event is ToggleStandby) {
            if (event.state) {
                // The controller is resolved lazily because it also depends on this class.
                lazyStateController.get().requestStandby(event.reason)
            } else {
                lazyStateController.get().requestWakeUp(event.reason)
            }
        }
    }

    /**
     * If it is battery saving mode, registers as listener at the wake-up and sleep modules
     * to handle [ToggleStandby] events. Else, unregisters from them.
     *
     * @param isEnabled whether battery saving mode is enabled or not
     */
    private fun setStandbyMode(isEnabled: Boolean) {
        // Listeners are added only in battery saving mode, so ToggleStandby events reach onEvent
        // only then.
        if (isEnabled) {
            wakeUpModule.addListener(this)
            sleepModule.addListener(this)
        } else {
            wakeUpModule.removeListener(this)
            sleepModule.removeListener(this)
        }
    }
}
