package de.solvaren.tracker.callbacks

/**
 * This is a fun interface, so a lambda can be passed to addListener.
 */
fun interface MessageListener {
    fun onMessage(message: EventMessage)
}
