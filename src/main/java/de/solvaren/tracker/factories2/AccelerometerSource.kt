package de.solvaren.tracker.factories2

import de.solvaren.tracker.internal.core.events.BaseEvent
import de.solvaren.tracker.internal.core.events.batch.Acceleration
import javax.inject.Inject

/**
 * Downsamples the raw accelerometer stream: of every window of size samples only the first is
 * handed on to the listener.
 */
internal class AccelerometerSource @Inject constructor() {

    private var listener: Listener? = null
    private var size: Int = 1
    private var count: Int = 0

    fun start(size: Int, listener: Listener) {
        // Clamped to at least 1, so the modulo below never divides by zero; a size of 1 passes
        // every sample.
        this.size = size.coerceAtLeast(1)
        this.listener = listener
        // Restarting resets the window, so the first sample after start() is always delivered.
        count = 0
    }

    fun stop() {
        listener = null
    }

    fun offer(acceleration: Acceleration) {
        val target = listener ?: return
        if (count == 0) {
            target.onEvent(acceleration)
        }
        // Example: with size 3, samples 0, 3 and 6 pass while count cycles through 0, 1, 2.
        count = (count + 1) % size
    }

    interface Listener {
        fun onEvent(event: BaseEvent)
    }
}
