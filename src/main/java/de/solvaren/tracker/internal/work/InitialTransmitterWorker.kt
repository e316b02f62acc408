package de.solvaren.tracker.internal.work

import android.content.Context

import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

import de.solvaren.tracker.internal.core.events.system.WorkEvent
import de.solvaren.tracker.internal.network.EventBatchUploader
import de.solvaren.tracker.di.Tracker
import de.solvaren.tracker.callbacks.Messenger
import de.solvaren.tracker.clock.TimeController

import javax.inject.Inject

import kotlinx.coroutines.delay

internal class InitialTransmitterWorker(
    appContext: Context,
    params: WorkerParameters,
) : CoroutineWorker(appContext, params) {

    @Inject
    lateinit var timeController: TimeController

    @Inject
    lateinit var uploader: EventBatchUploader

    @Inject
    lateinit var messenger: Messenger

    init {
        Tracker.getInstance().inject(this)
    }

    override suspend fun doWork(): Result {
        val currentTime = timeController.currentTime()
        emitTrackedTimeEvent(currentTime)
        // Waits 10 s (DELAY = 10_000 ms) before uploading. The suspend delay ends early if the
        // work is cancelled.
        delay(DELAY)
        // Ignores any Wi-Fi restriction. trackedAtMs is the time read before the delay, about 10 s
        // earlier than the upload.
        uploader.uploadPending(currentTime, wifiOnly = false, singleBatchSize = 1)
        return Result.success()
    }

    private fun emitTrackedTimeEvent(trackedAtMs: Long) {
        val event =
            WorkEvent(
                trackedAtMs = trackedAtMs,
                name = "InitialTransmitter",
            )
        messenger.send(event)
    }

    private companion object {
        const val DELAY = 10_000L
    }
}
