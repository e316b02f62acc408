/*
 * Converts accelerometer readings into Acceleration events, each holding a synced millisecond
 * timestamp and the vector magnitude, and offers them to the downsampling source. Events that the
 * source passes back through onEvent are collected in pendingEvents and saved to the repository in
 * batches of batchSize. Each save runs on a coroutine in the main context. start registers the
 * sensor and starts the source with this recorder as listener; stop undoes both and flushes
 * whatever is still pending.
 */
package de.solvaren.tracker.injection.sensor

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import de.solvaren.tracker.dispatch.ContextProvider
import de.solvaren.tracker.event.factory.EventStorage
import de.solvaren.tracker.internal.core.events.BaseEvent
import de.solvaren.tracker.internal.core.events.batch.Acceleration
import de.solvaren.tracker.factories2.AccelerometerSource
import de.solvaren.tracker.clock.TimeController
import de.solvaren.tracker.tracking.util.TrackingConfig
import de.solvaren.tracker.util.format.GeoMath
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import javax.inject.Inject

/**
 * Generates acceleration events.
 *
 *
 * Records acceleration events from the sensor and passes them to the
 * downsampling, which forwards events back to this recorder.
 * The forwarded events will then be stored in batches.
 *
 */
internal class AccelerationRecorder @Inject constructor(
    private val sensorManager: SensorManager,
    private val downsampling: AccelerometerSource,
    private val repository: EventStorage,
    private val timeController: TimeController,
    private val batchSize: Int,
    contextProvider: ContextProvider
) : SensorEventListener, AccelerometerSource.Listener {

    /**
     * With a SupervisorJob, one failing save does not cancel saves launched later in this scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + contextProvider.mainContext)

    val isRunning: Boolean get() = running

    // Whether the recorder is currently running
    private var running = false

    // Acceleration events waiting to be stored
    private val pendingEvents = mutableListOf<Acceleration>()

    // Store the sensor for later registration
    private val accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)

    fun start() {
        // The guard keeps a repeated start from registering the listener twice and restarting the
        // downsampling.
        if (isRunning) {
            return
        }
        running = true
        registerSensor()
        downsampling.start(TrackingConfig.INSTANCE.batchLimit, this)
    }

    fun stop() {
        running = false
        unregisterSensor()
        downsampling.stop()
        // Flushing after stop stores the remainder below batchSize, for example 7 events when
        // batchSize is 50.
        flushBatch()
    }

    override fun onSensorChanged(event: SensorEvent) {
        val acceleration = toAcceleration(event)
        downsampling.offer(acceleration)
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {}

    override fun onEvent(event: BaseEvent) {
        // Only acceleration events are batched
        if(event !is Acceleration) return

        pendingEvents.add(event)
        // With batchSize 50, the 50th collected event triggers a save and the list starts over
        // empty.
        if (pendingEvents.size >= batchSize) {
            flushBatch()
        }
    }


    private fun registerSensor() {
        // A device without an accelerometer gives null here, so no listener is registered and no
        // events are produced.
        accelerometer?.let { sensor ->
            sensorManager.registerListener(
                this, sensor, SensorManager.SENSOR_DELAY_GAME
            )
        }
    }

    private fun unregisterSensor() {
        accelerometer?.let { sensor ->
            sensorManager.unregisterListener(this, sensor)
        }
    }

    /**
     * Inserts the stored [pendingEvents] into the repository and empties the collection.
     */
    private fun flushBatch() {
        if (pendingEvents.isEmpty()) return

        // The copy is needed because the list is cleared right after the launch, possibly before
        // saveEvents runs.
        val copy = pendingEvents.toMutableList()
        scope.launch {
            repository.saveEvents(copy)
        }
        pendingEvents.clear()
    }

    private fun toEventTime(event: SensorEvent): Long {
        // SensorEvent.timestamp is in nanoseconds, so 5_000_000_000 ns becomes 5000 ms before
        // being synced.
        val epochSystem = event.timestamp / 1_000_000L
        return timeController.toSyncedTime(epochSystem)
    }

    private fun computeMagnitude(event: SensorEvent): Float {
        // For the accelerometer, indices 0 to 2 hold the x, y and z axes.
        val accelerationVector = event.values
        return GeoMath.magnitude(
            accelerationVector[0], accelerationVector[1], accelerationVector[2]
        )
    }

    private fun toAcceleration(event: SensorEvent): Acceleration {
        return Acceleration(
            trackedAtMs = toEventTime(event),
            magnitude = computeMagnitude(event)
        )
    }

}
