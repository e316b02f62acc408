package de.solvaren.tracker.callbacks

import java.util.concurrent.CopyOnWriteArraySet

/**
 * Hands each posted message to every listener, in the order the listeners were added.
 */
class MessageQueue {
    /**
     * Being a set, it registers a listener added twice only once. Copy-on-write lets listeners add
     * or remove others during post without affecting the loop already running.
     */
    private val listeners = CopyOnWriteArraySet<MessageListener>()

    fun post(message: EventMessage) {
        for (listener in listeners) {
            listener.onMessage(message)
        }
    }

    fun addListener(listener: MessageListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: MessageListener) {
        listeners.remove(listener)
    }
}
