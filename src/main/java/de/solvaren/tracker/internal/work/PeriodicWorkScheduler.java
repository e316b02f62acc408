/*
 * Schedules or cancels the periodic TrackerCheckerWorker under one fixed unique-work name.
 * schedule() builds a 30-minute request with a 15-minute flex window. It then picks the
 * existing-work policy from a stored worker version: REPLACE once, when the version is below 1,
 * and KEEP afterwards. cancel() must use the same name as schedule() to reach that work.
 */
package de.solvaren.tracker.internal.work;

import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import de.solvaren.tracker.settings.Session;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public final class PeriodicWorkScheduler {

    private final WorkManager workManager;
    private final Session preferences;

    @Inject
    public PeriodicWorkScheduler(WorkManager workManager, Session preferences) {
        this.workManager = workManager;
        this.preferences = preferences;
    }

    /**
     * Mutates the Session. With a stored version of 0, the first call writes 1 and returns
     * REPLACE, and every later call returns KEEP, so an already queued request is left as it is.
     */
    private ExistingPeriodicWorkPolicy resolvePolicy() {
        ExistingPeriodicWorkPolicy policy = ExistingPeriodicWorkPolicy.KEEP;
        if (this.preferences.getTrackerCheckerWorkerVersion() < 1) {
            this.preferences.setTrackerCheckerWorkerVersion(1);
            policy = ExistingPeriodicWorkPolicy.REPLACE;
        }

        return policy;
    }

    private PeriodicWorkRequest buildRequest() {
        return new PeriodicWorkRequest.Builder(
                TrackerCheckerWorker.class,
                30, TimeUnit.MINUTES, // How often
                15, TimeUnit.MINUTES  // Flex
        ).build();
    }

    public void schedule() {
        final PeriodicWorkRequest request = buildRequest();
        final ExistingPeriodicWorkPolicy policy = resolvePolicy();
        // Changing this name would orphan work already queued under the old name, which cancel()
        // would then miss.
        this.workManager.enqueueUniquePeriodicWork("solvaren_tracker_tracker_checker_work", policy, request);
    }

    public void cancel() {
        this.workManager.cancelUniqueWork("solvaren_tracker_tracker_checker_work");
    }
}
