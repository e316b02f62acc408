/*
 * Event recording an automatic tracking stop, carrying its Reason.
 */
package de.solvaren.tracker

data class AutoStopEvent(val reason: Reason) : Event() {
    override val type: EventType
        get() = EventType.AUTO_STOP
}
