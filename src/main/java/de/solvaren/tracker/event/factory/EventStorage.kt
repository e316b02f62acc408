/*
 * Converts tracker events into database rows and writes, deletes and reads them through the DAO
 * from the database provider. Each event becomes an EventEntity with its type name and tracked
 * time in their own columns and the whole event serialized to JSON as the payload. Saving and
 * deleting switch to the IO dispatcher, while loadBatch runs on the caller's context. Only single
 * saves forward the event to the messenger, after the insert.
 */
package de.solvaren.tracker.event.factory

import de.solvaren.tracker.callbacks.Messenger
import de.solvaren.tracker.serialization.EventJson
import de.solvaren.tracker.persistence.entity.EventEntity
import de.solvaren.tracker.internal.core.events.TrackerEvent
import de.solvaren.tracker.internal.persistence.database.DatabaseProvider
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.encodeToString

@Singleton
class EventStorage @Inject constructor(
    private val trackerDatabase: DatabaseProvider,
    private val jsonConverter: EventJson,
    private val messenger: Messenger
) {
    suspend fun saveEvents(events: List<TrackerEvent>): Unit = withContext(Dispatchers.IO) {
        // An empty list returns before the DAO is touched, and batch saves never notify the
        // messenger.
        if (events.isEmpty()) {
            return@withContext
        }

        val entities = events.map { toEntity(it) }

        trackerDatabase.getEntryDao().insertAll(entities)
    }

    suspend fun saveEvent(event: TrackerEvent): Unit = withContext(Dispatchers.IO) {
        val entity = toEntity(event)
        trackerDatabase.getEntryDao().insert(entity)
        // Runs only after insert returns, so an insert that throws leaves the event unsent.
        messenger.send(event)
    }

    suspend fun deleteEntities(entities: List<EventEntity>): Int = withContext(Dispatchers.IO) {
        trackerDatabase.getEntryDao().delete(entities)
    }

    suspend fun loadBatch(beforeMs: Long, limit: Int): List<EventEntity> =
        trackerDatabase.getEntryDao().loadEventsBefore(beforeMs, limit)

    private fun toEntity(event: TrackerEvent) = EventEntity(
        type = event.type.name,
        trackedAtMs = event.trackedAtMs,
        payload = jsonConverter.json.encodeToString(event)
    )
}
