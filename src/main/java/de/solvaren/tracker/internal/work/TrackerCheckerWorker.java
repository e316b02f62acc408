/*
 * Periodic WorkManager worker, scheduled by PeriodicWorkScheduler, whose only job is to send a
 * WorkEvent tagged "TrackerChecker" with the current time to the messenger sink. Its fields are
 * injected in the constructor, and doWork reports success as soon as the event has been handed
 * off.
 */
package de.solvaren.tracker.internal.work;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import de.solvaren.tracker.di.Tracker;
import de.solvaren.tracker.callbacks.Messenger;
import de.solvaren.tracker.clock.TimeController;
import de.solvaren.tracker.internal.core.events.system.WorkEvent;

import javax.inject.Inject;

public final class TrackerCheckerWorker extends Worker {

    @Inject
    protected TimeController clock;

    @Inject
    protected Messenger eventSink;

    /**
     * Injection happens here instead of through WorkManager's factory, so the fields are set
     * before WorkManager can call doWork.
     */
    public TrackerCheckerWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);

        Tracker.getInstance().inject(this);
    }

    private void recordCheckerEvent() {
        // The time is read when the job actually runs, not when it was scheduled.
        final long time = this.clock.currentTime();
        final WorkEvent workEvent = new WorkEvent(time, "TrackerChecker");
        this.eventSink.send(workEvent);
    }

    @Override
    public Result doWork() {
        recordCheckerEvent();
        return Result.success();
    }
}
