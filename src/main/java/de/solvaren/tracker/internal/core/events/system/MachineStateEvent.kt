/*
 * Records a state machine state at a given time, exposing only the state's simple class name as
 * its property while keeping the State object itself for equality, hashing and toString.
 */
package de.solvaren.tracker.internal.core.events.system

import de.solvaren.tracker.internal.core.events.BaseEvent
import de.solvaren.tracker.statemachine.State

class MachineStateEvent(
    override val trackedAtMs: Long,
    private val state: State
) : BaseEvent {

    override val type: BaseEvent.Type = BaseEvent.Type.MachineState
    /**
     * Computed once at construction from the state's class, so two states of the same class give
     * identical maps.
     */
    override val properties =
        mapOf("state" to state.javaClass.simpleName)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MachineStateEvent) return false

        if (trackedAtMs != other.trackedAtMs) return false
        if (state != other.state) return false

        return true
    }

    override fun hashCode(): Int {
        var result = trackedAtMs.hashCode()
        result = 31 * result + state.hashCode()
        return result
    }

    override fun toString(): String {
        return "MachineStateEvent(trackedAtMs=$trackedAtMs, state=$state)"
    }
}
