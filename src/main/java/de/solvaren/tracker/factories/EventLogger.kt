package de.solvaren.tracker.factories

import de.solvaren.tracker.dispatch.ContextProvider
import de.solvaren.tracker.event.factory.EventStorage
import de.solvaren.tracker.clock.TimeController
import de.solvaren.tracker.internal.core.events.batch.Debug
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Event logger for debugging purposes
 */
@Singleton
class EventLogger @Inject constructor(
    private val eventRepository: EventStorage,
    private val timeController: TimeController,
    contextProvider: ContextProvider
) {

    /**
     * Not volatile, so a change made on one thread may not be seen at once by log() on another.
     */
    private var enabled: Boolean = false

    /**
     * List of pre-known event topics
     */
    enum class Topic {
        GEOFENCE,
        PERFORMANCE,
        SDK_SETTINGS,
        STATE_CHANGE,
        TRANSMISSION,
    }

    /**
     * SupervisorJob keeps one failed save from cancelling the scope and every later save.
     */
    private val scope = CoroutineScope(SupervisorJob() + contextProvider.mainContext)

    /**
     * Enable debug event logging
     */
    fun enable() {
        enabled = true
    }

    /**
     * Disable debug event logging
     */
    fun disable() {
        enabled = false
    }

    /**
     * Returns enabled state.
     */
    fun isEnabled() = enabled

    /**
     * Log an event.
     * @param topic - event category
     * @param comment - a message
     */
    fun log(topic: Topic, comment: String) {
        // Returns before reading the clock, so a disabled logger costs nothing beyond this check.
        if (!isEnabled()) return

        // The time is taken here, before the launch, so the event records when log() was called
        // rather than when the save ran.
        val timeStamp = timeController.currentTime()
        val event = Debug(timeStamp, topic.name, comment)

        // Fire-and-forget: log() returns at once and the save order across launches is up to the
        // dispatcher.
        scope.launch {
            eventRepository.saveEvent(event)
        }
    }
}
