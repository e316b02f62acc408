package de.solvaren.tracker.callbacks

import de.solvaren.tracker.internal.core.events.BaseEvent

/**
 * In-process feed of every tracker event, stored or not; listeners get each sent event on the
 * sender's thread.
 */
class Messenger(private val queue: MessageQueue) {

    /**
     * This returns after every listener has run. An exception from one listener stops delivery to
     * the later ones.
     */
    fun send(event: BaseEvent) {
        queue.post(EventMessage(event))
    }

    fun addListener(listener: MessageListener) {
        queue.addListener(listener)
    }

    fun removeListener(listener: MessageListener) {
        queue.removeListener(listener)
    }
}
