/*
 * Schedules a periodic event-batch transmission job whose network constraint and input flag both
 * come from wifiOnly. Each schedule() call builds fresh input data and constraints, then enqueues
 * them under one unique name. The existing job is replaced only when the call is forced or when
 * the session's version flag is below 1.
 */
package de.solvaren.tracker.internal.work

import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import de.solvaren.tracker.settings.Session
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class EventBatchTransmitterScheduler @Inject constructor(
    private val workManager: WorkManager,
    private val session: Session
) {
    /**
     * Without force, a changed wifiOnly value has no effect once the version flag is set, because
     * KEEP leaves the earlier request in place with its old constraints and data.
     */
    fun schedule(wifiOnly: Boolean, force: Boolean = false) {
        val request = createRequest(createInputData(wifiOnly), createConstraints(wifiOnly))
        val policy = resolvePolicy(force)

        workManager.enqueueUniquePeriodicWork(UNIQUE_WORK_NAME, policy, request)
    }

    fun cancel() {
        workManager.cancelUniqueWork(UNIQUE_WORK_NAME)
    }

    private fun createInputData(wifiOnly: Boolean): Data {
        return Data.Builder()
            .putBoolean(EXTRA_WIFI_ONLY, wifiOnly)
            .build()
    }

    // Replaces the schedule when forced or on first run, otherwise keeps it
    private fun resolvePolicy(force: Boolean): ExistingPeriodicWorkPolicy {
        return if (force || session.eventBatchTransmitterWorkerVersion < 1) {
            session.eventBatchTransmitterWorkerVersion = 1
            ExistingPeriodicWorkPolicy.REPLACE
        } else {
            ExistingPeriodicWorkPolicy.KEEP
        }
    }

    private fun createConstraints(wifiOnly: Boolean): Constraints {
        // UNMETERED waits for an unmetered network such as Wi-Fi, while CONNECTED accepts any
        // connected network, including mobile data.
        return Constraints.Builder().setRequiredNetworkType(
            if (wifiOnly) NetworkType.UNMETERED else NetworkType.CONNECTED
        ).build()
    }

    private fun createRequest(data: Data, constraints: Constraints): PeriodicWorkRequest {
        return PeriodicWorkRequestBuilder<EventBatchTransmitterWorker>(30, TimeUnit.MINUTES, 15, TimeUnit.MINUTES)
            .setInputData(data)
            .setConstraints(constraints)
            .build()
    }

    companion object {
        private const val UNIQUE_WORK_NAME = "solvaren_tracker_event_batch_transmitter_work"
        /**
         * Public key under which the wifiOnly value is stored in the request's input data.
         */
        const val EXTRA_WIFI_ONLY = "extra_wifi_only"
    }
}
