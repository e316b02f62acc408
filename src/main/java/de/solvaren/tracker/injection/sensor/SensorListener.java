/*
 * Reads the device step counter and forwards each reading as a Step event. start() registers with
 * the SensorManager once, and stop() unregisters. onSensorChanged builds a Step from the event and
 * sends it first to the Messenger and then to the EventTransmitter. The registered flag keeps
 * start() from registering twice.
 */
package de.solvaren.tracker.injection.sensor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import de.solvaren.tracker.callbacks.Messenger;
import de.solvaren.tracker.clock.TimeController;
import de.solvaren.tracker.filters.EventTransmitter;
import de.solvaren.tracker.internal.core.events.system.Step;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class SensorListener implements SensorEventListener {
    private final SensorManager sensorManager;
    private final TimeController clock;
    private final EventTransmitter sink;
    private final Messenger recorder;
    private final Sensor sensor;
    private boolean registered;

    @Inject
    public SensorListener(SensorManager sensorManager, TimeController clock, EventTransmitter sink, Messenger recorder) {
        this.sensorManager = sensorManager;
        this.clock = clock;
        this.sink = sink;
        this.recorder = recorder;
        // Null when the device has no step counter; registering and unregistering then do nothing,
        // so no Step events ever arrive.
        this.sensor = this.sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
    }

    private void registerListener() {
        if (this.sensor != null) {
            this.sensorManager.registerListener(this, this.sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    private void unregisterListener() {
        if (this.sensor != null) {
            this.sensorManager.unregisterListener(this, this.sensor);
        }
    }

    /**
     * The flag is set even when the sensor is null, so later start() calls do nothing until stop()
     * is called.
     */
    public void start() {
        if (!this.registered) {
            this.registered = true;
            this.registerListener();
        }
    }

    /**
     * Clears the flag and unregisters without checking it first, so a following start() registers
     * again.
     */
    public void stop() {
        this.registered = false;
        this.unregisterListener();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_STEP_COUNTER) {
            // values[0] is the platform's running step total, not the number of steps since the
            // previous event.
            Step stepEvent = new Step(this.convertTimestamp(event), event.values[0], event.accuracy);
            this.recorder.send(stepEvent);
            this.sink.handleEvent(stepEvent);
        }

    }

    // sensor timestamps are in nanoseconds; the clock takes milliseconds
    private long convertTimestamp(SensorEvent event) {
        // For example, 5,000,000,000 ns becomes 5,000 ms before the clock maps it to synced time.
        return this.clock.toSyncedTime(event.timestamp / 1000000L);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }
}
