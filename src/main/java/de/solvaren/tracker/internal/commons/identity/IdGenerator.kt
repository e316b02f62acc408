package de.solvaren.tracker.internal.commons.identity

import de.solvaren.tracker.settings.Session
import java.util.UUID
import javax.inject.Inject
import javax.inject.Singleton

/**
 * ID related functionality.
 */
@Singleton
internal class IdGenerator @Inject constructor(private val session: Session) {
    /**
     * Returns a new [UUID]
     *
     * @return String uuid
     */
    fun generateId(): String = UUID.randomUUID().toString()

    /**
     * Returns the event counter.
     */
    fun getCounter(): Long {
        return session.eventBatchSequentialId
    }

    /**
     * Increments the event counter.
     * @return New counter value
     */
    fun incrementCounter(): Long {
        // Read-then-store is not atomic; concurrent callers may both write the same value.
        val newCounterState = getCounter() + 1
        session.eventBatchSequentialId = newCounterState
        return newCounterState
    }

    /**
     * Resets the event counter.
     */
    fun resetCounter() {
        // Restarts numbering so the next incrementCounter returns 1.
        session.eventBatchSequentialId = 0
    }
}
