/*
 * Forwards every incoming message's event to the receiver callback as a MessageEvent with the same
 * type and properties. Acceleration events are dropped, so the callback never sees them.
 */
package de.solvaren.tracker.internal.receivers

import de.solvaren.tracker.callbacks.EventMessage
import de.solvaren.tracker.callbacks.MessageListener
import de.solvaren.tracker.events.MessageEvent
import de.solvaren.tracker.internal.core.events.BaseEvent

internal class EventForwarder(
    private val eventListener: ReceiverCallback
) : MessageListener {
    override fun onMessage(message: EventMessage) {
        val entry = message.event
        if (entry.type == BaseEvent.Type.Acceleration) {
            return
        }
        val event =
            MessageEvent(entry.type, entry.properties)
        eventListener.handle(event)
    }
}
