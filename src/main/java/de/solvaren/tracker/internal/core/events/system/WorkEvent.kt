/*
 * Marks a named piece of work at a tracking time, exposing the name as its single property;
 * equality, hashing and toString all use exactly the time and the name.
 */
package de.solvaren.tracker.internal.core.events.system

import de.solvaren.tracker.internal.core.events.BaseEvent

class WorkEvent(
    override val trackedAtMs: Long,
    private val name: String
) : BaseEvent {

    override val type: BaseEvent.Type = BaseEvent.Type.Work
    /**
     * Built once at construction, so the map always shows the name passed in.
     */
    override val properties = mapOf("name" to name)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is WorkEvent) return false

        if (trackedAtMs != other.trackedAtMs) return false
        if (name != other.name) return false

        return true
    }

    override fun hashCode(): Int {
        var result = trackedAtMs.hashCode()
        result = 31 * result + name.hashCode()
        return result
    }

    override fun toString(): String {
        return "WorkEvent(trackedAtMs=$trackedAtMs, name=$name)"
    }
}
