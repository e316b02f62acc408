/*
 * Enqueues a one-time transmission job that starts after a 5-second delay.
 */
package de.solvaren.tracker.internal.work

import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class InitialTransmitterScheduler @Inject constructor(private val workManager: WorkManager) {

    fun schedule() {
        val request = OneTimeWorkRequestBuilder<InitialTransmitterWorker>().setInitialDelay(5, TimeUnit.SECONDS).build()
        // REPLACE cancels any pending instance under this name, so repeated calls restart the
        // 5-second delay instead of queuing duplicates.
        workManager.enqueueUniqueWork(UNIQUE_WORK_NAME, ExistingWorkPolicy.REPLACE, request)
    }

    companion object {
        private const val UNIQUE_WORK_NAME = "solvaren_tracker_initial_transmitter_work"
    }
}
