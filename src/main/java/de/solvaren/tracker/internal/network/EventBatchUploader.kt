/*
 * Uploads stored tracking events to the server in batches, with one upload run at a time under a
 * mutex. Each pass loads pending events up to a limit and wraps them with a generated id, a
 * counter value and the run's time. It then encodes them to JSON, builds a gzip request body and
 * posts it. Accepted batches are deleted from storage and advance the counter, while rejected ones
 * stay stored and count toward a limit of five failures per run. Every outcome goes to the
 * messenger and the event bus, and failures are also logged.
 */
package de.solvaren.tracker.internal.network

import de.solvaren.tracker.TransmissionEvent
import de.solvaren.tracker.internal.commons.identity.IdGenerator
import de.solvaren.tracker.internal.commons.identity.TokenManager
import de.solvaren.tracker.internal.core.events.system.Transmission
import de.solvaren.tracker.core.NetworkStateChecker
import de.solvaren.tracker.factories.EventLogger
import de.solvaren.tracker.events.TransmissionBusEvent
import de.solvaren.tracker.persistence.entity.EventEntity
import de.solvaren.tracker.event.factory.EventStorage
import de.solvaren.tracker.serialization.EventJson
import de.solvaren.tracker.callbacks.Messenger
import de.solvaren.tracker.tracking.util.EventPublisher
import de.solvaren.tracker.tracking.util.GzipRequestBuilder
import java.io.IOException
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.encodeToString
import okhttp3.RequestBody
import retrofit2.Response

@Singleton
internal class EventBatchUploader @Inject constructor(
    private val trackerApi: EventBatchApi,
    private val eventsRepository: EventStorage,
    private val jsonConverter: EventJson,
    private val connectivityServiceManager: NetworkStateChecker,
    private val compressor: GzipRequestBuilder,
    private val tokenManager: TokenManager,
    private val idGenerator: IdGenerator,
    private val eventBus: EventPublisher,
    private val messenger: Messenger,
    private val debugger: EventLogger,
) {

    companion object {
        /**
         * Each uploadPending call resets the failure count to this value, so the five-failure
         * limit applies per run rather than across the uploader's lifetime.
         */
        private const val INITIAL_RETRY_COUNT = 0
    }

    private var retryCount = INITIAL_RETRY_COUNT
    private var wifiOnly = false

    /**
     * Offline-blocked only for a Wi-Fi-only upload; otherwise a missing Wi-Fi connection does not
     * block.
     */
    private val isOfflineBlocked
        get() = wifiOnly && !connectivityServiceManager.isOnWifi()

    /**
     * This counts failed posts, not batches, and successes never reset it, so a run with three
     * successes and five failures stops after the fifth failure.
     */
    private val hasReachedRetryLimit
        get() = retryCount >= 5

    private val isUploadBlocked: Boolean
        get() = hasReachedRetryLimit || isOfflineBlocked

    // One upload at a time, so concurrent workers never send the same events twice.
    private val uploadLock = Mutex()

    suspend fun uploadPending(
        timeMs: Long,
        wifiOnly: Boolean,
        eventCountLimit: Int = 20_000,
        singleBatchSize: Int? = null,
    ) = uploadLock.withLock {
        retryCount = INITIAL_RETRY_COUNT
        this.wifiOnly = wifiOnly

        // A given batch size means a single upload attempt instead of draining all pending events.
        if (singleBatchSize != null) {
            flushPending(timeMs, singleBatchSize)
            return@withLock
        }

        // flushPending returns true only when the upload is blocked or nothing was loaded. Each
        // sent batch, accepted or not, returns false and the loop loads again, so rejected events
        // are retried until the failure limit is reached.
        while (!flushPending(timeMs, eventCountLimit)) {}
    }

    internal suspend fun flushPending(
        timeMs: Long,
        eventCountLimit: Int,
    ): Boolean {
        // Loading happens before the block check, so even a blocked run queries storage once
        // before it stops.
        val events = eventsRepository.loadBatch(timeMs, eventCountLimit)
        if (isUploadBlocked || events.isEmpty()) return true

        sendBatches(events, timeMs)

        return false
    }

    internal suspend fun sendBatches(events: List<EventEntity>, timeMs: Long) {
        val batch = buildBatch(events, timeMs)
        val response = postBatch(batch)
        if (response.isSuccessful) {
            idGenerator.incrementCounter()
            // Events are deleted only after a successful post, so the events of a rejected batch
            // are loaded again on the next pass.
            eventsRepository.deleteEntities(events)
            handleSuccess(response, events)
        } else {
            ++retryCount
            handleFailure(response)
        }
    }

    internal suspend fun postBatch(
        batch: EventBatch,
    ): Response<Unit> = trackerApi.postEventBatch(
        tokenManager.getAuthHeader(),
        tokenManager.serializeUserAgent(),
        serializeBatch(batch),
    )

    private fun serializeBatch(batch: EventBatch): RequestBody =
        jsonConverter
            .json
            .encodeToString(batch)
            .let(compressor::buildRequestBody)

    private fun buildBatch(events: List<EventEntity>, timeMs: Long): EventBatch =
        EventBatch(
            idGenerator.generateId(),
            idGenerator.getCounter(),
            timeMs,
            events.map { jsonConverter.toJsonElement(it.payload) },
        )

    private fun handleSuccess(response: Response<Unit>, events: List<EventEntity>) {
        // OkHttp's timestamp for when the response was received serves as the event time.
        // events.first() throws on an empty list, and flushPending never passes one.
        val eventTimeMs = response.raw().receivedResponseAtMillis
        val event = TransmissionEvent.Success(
            eventTimeMs,
            events.first().trackedAtMs,
            events.last().trackedAtMs,
        )
        publishUploadStatus(eventTimeMs, true)
        eventBus.post(TransmissionBusEvent(event))
    }

    private fun handleFailure(response: Response<Unit>) {
        val eventTimeMs = response.raw().receivedResponseAtMillis
        val event = TransmissionEvent.Error(
            eventTimeMs,
            response.code(),
            readErrorBody(response),
        )
        publishUploadStatus(eventTimeMs, false)
        debugger.log(EventLogger.Topic.TRANSMISSION, formatError(event))
        eventBus.post(TransmissionBusEvent(event))
    }

    private fun publishUploadStatus(timeMs: Long, success: Boolean) {
        val event = Transmission(timeMs, success)
        messenger.send(event)
    }

    private fun readErrorBody(response: Response<Unit>): String {
        return try {
            // A missing error body and an IOException while reading it both yield an empty
            // message.
            response
                .errorBody()
                ?.string()
                .orEmpty()
        } catch (e: IOException) {
            ""
        }
    }

    private fun formatError(error: TransmissionEvent.Error): String =
        "error_code: ${error.errorCode}, error_message: ${error.errorMessage}"
}
