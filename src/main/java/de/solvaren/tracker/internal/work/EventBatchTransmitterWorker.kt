package de.solvaren.tracker.internal.work

import android.app.Application
import android.content.Context

import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

import de.solvaren.tracker.internal.core.events.system.WorkEvent
import de.solvaren.tracker.internal.network.EventBatchUploader
import de.solvaren.tracker.internal.persistence.database.DatabaseProvider
import de.solvaren.tracker.factories.EventLogger
import de.solvaren.tracker.factories.EventLogger.Topic
import de.solvaren.tracker.core.NetworkStateChecker
import de.solvaren.tracker.di.Tracker
import de.solvaren.tracker.callbacks.Messenger
import de.solvaren.tracker.clock.TimeController

import javax.inject.Inject

/**
 * Dependencies are filled by the inject call in init. The lateinit fields are unusable until then.
 */
internal class EventBatchTransmitterWorker(
    context: Context,
    workerParams: WorkerParameters,
) : CoroutineWorker(context, workerParams) {

    @Inject
    lateinit var application: Application

    @Inject
    lateinit var timeController: TimeController

    @Inject
    lateinit var connectivityServiceManager: NetworkStateChecker

    @Inject
    lateinit var transmitter: EventBatchUploader

    @Inject
    lateinit var trackerDatabase: DatabaseProvider

    @Inject
    lateinit var messenger: Messenger

    @Inject
    lateinit var debugger: EventLogger

    init {
        Tracker.getInstance().inject(this)
    }

    override suspend fun doWork(): Result {
        val currentTime = timeController.currentTime()
        // Emitted on every run, including runs skipped for lack of Wi-Fi.
        emitTrackedTimeEvent(currentTime)
        // A missing key means false, so upload on any network.
        val wifiOnly = inputData.getBoolean(EventBatchTransmitterScheduler.EXTRA_WIFI_ONLY, false)
        // Nothing to do when uploads are restricted to Wi-Fi and Wi-Fi is not available.
        if (!connectivityServiceManager.isOnWifi() && wifiOnly) return Result.success()
        // Wall-clock timing that covers only the upload call, apart from timeController.
        val start = System.currentTimeMillis()
        transmitter.uploadPending(timeMs = currentTime, wifiOnly = wifiOnly)
        val end = System.currentTimeMillis()

        debugger.log(Topic.PERFORMANCE, "Transmission duration: ${end - start} ms")
        // Runs after every upload that was not skipped. The result is always success, so
        // WorkManager never retries.
        trackerDatabase.vacuumIfLarge()
        return Result.success()
    }

    private fun emitTrackedTimeEvent(trackedAtMs: Long) {
        val event =
            WorkEvent(
                trackedAtMs = trackedAtMs,
                name = "EventBatchTransmitter",
            )
        messenger.send(event)
    }
}
