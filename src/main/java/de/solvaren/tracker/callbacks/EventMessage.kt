package de.solvaren.tracker.callbacks

import de.solvaren.tracker.internal.core.events.BaseEvent

/**
 * This wraps a single event for MessageQueue and carries nothing else.
 */
class EventMessage(val event: BaseEvent)
