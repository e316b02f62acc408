/*
 * Wraps a step counter reading, its count and accuracy at a time, and lets callers test whether
 * two readings lie within a given age of each other.
 */
package de.solvaren.tracker.internal.core.events.system

import de.solvaren.tracker.internal.core.events.BaseEvent
import kotlin.math.abs

class Step(
    override val trackedAtMs: Long,
    private val count: Float,
    private val accuracy: Int
) : BaseEvent {

    override val type: BaseEvent.Type = BaseEvent.Type.Step
    /**
     * Only count is exposed; accuracy is kept for equality, hashing and toString.
     */
    override val properties = mapOf("count" to count)

    fun isWithin(other: Step, maxAgeDifferenceMs: Long): Boolean {
        // Either step may be the newer one, e.g. 1000 and 5000 are 4000 apart.
        val ageDifferenceMs = abs(this.trackedAtMs - other.trackedAtMs)

        // Inclusive bound: readings 4000 ms apart pass with maxAgeDifferenceMs 4000.
        return ageDifferenceMs <= maxAgeDifferenceMs
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Step) return false

        if (trackedAtMs != other.trackedAtMs) return false
        // compareTo treats NaN as equal to NaN and 0.0f as different from -0.0f, which agrees with
        // Float.hashCode used below.
        if (count.compareTo(other.count) != 0) return false
        if (accuracy != other.accuracy) return false

        return true
    }

    override fun hashCode(): Int {
        var result = trackedAtMs.hashCode()
        result = 31 * result + count.hashCode()
        result = 31 * result + accuracy
        return result
    }

    override fun toString(): String {
        return "Step(trackedAtMs=$trackedAtMs, count=$count, accuracy=$accuracy)"
    }
}
