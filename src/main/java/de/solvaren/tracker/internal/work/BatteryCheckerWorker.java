/*
 * WorkManager worker that records a battery snapshot. The constructor injects every field through
 * Tracker, so all dependencies are ready before doWork runs. doWork reads the clock once and first
 * sends a WorkEvent tagged "BatteryChecker" to the messenger sink. It then reads the current
 * battery broadcast, builds Battery and BatterySettings from it and posts them as one
 * BatteryBusEvent on the event publisher.
 */
package de.solvaren.tracker.internal.work;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import de.solvaren.tracker.tracking.util.EventPublisher;
import de.solvaren.tracker.events.BatteryBusEvent;
import de.solvaren.tracker.di.Tracker;
import de.solvaren.tracker.callbacks.Messenger;
import de.solvaren.tracker.clock.TimeController;
import de.solvaren.tracker.battery.BatteryStateProvider;
import de.solvaren.tracker.internal.core.events.batch.Battery;
import de.solvaren.tracker.internal.core.events.batch.BatterySettings;
import de.solvaren.tracker.internal.core.events.system.WorkEvent;

import javax.inject.Inject;
import javax.inject.Named;

public class BatteryCheckerWorker extends Worker {

    @Inject
    protected Application application;

    @Inject
    protected EventPublisher eventRecorder;

    @Inject
    protected TimeController clock;

    @Inject
    protected Messenger eventSink;

    @Inject
    protected BatteryStateProvider batteryReader;

    @Inject
    @Named("BatteryChange")
    protected IntentFilter batteryFilter;

    public BatteryCheckerWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);

        Tracker.getInstance().inject(this);
    }

    /**
     * The marker event records that the worker ran, whether or not the battery read that follows
     * succeeds.
     */
    private void recordCheckerEvent(long time) {
        WorkEvent workEvent = new WorkEvent(time, "BatteryChecker");
        eventSink.send(workEvent);
    }

    private void recordBatteryEvent(long time) {
        // Reads the sticky battery broadcast without registering a receiver
        Intent intent = this.application.registerReceiver(null, this.batteryFilter);
        // The battery reader receives whatever registerReceiver returned, including null when no
        // battery broadcast is available.
        Battery battery = this.batteryReader.buildBattery(time, intent);
        BatterySettings batterySettings = this.batteryReader.getBatterySettings(time);
        BatteryBusEvent event = new BatteryBusEvent(battery, batterySettings);
        this.eventRecorder.post(event);
    }

    @Override
    public Result doWork() {
        // One timestamp is shared by both events, so the marker and the battery snapshot can be
        // matched by time.
        final long time = this.clock.currentTime();

        recordCheckerEvent(time);
        recordBatteryEvent(time);

        // Reports success once both steps return. An exception from either step propagates out of
        // doWork instead.
        return Result.success();
    }
}
