/*
 * Event recording an automatic tracking start, carrying its Reason.
 */
package de.solvaren.tracker

data class AutoStartEvent(val reason: Reason) : Event() {
    override val type: EventType
        get() = EventType.AUTO_START
}
