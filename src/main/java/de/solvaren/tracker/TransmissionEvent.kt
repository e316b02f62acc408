/*
 * Models a transmission outcome as a sealed Event with exactly two cases, so a when over it needs
 * no else branch. Both cases carry a timestamp; Success adds the trackedFrom and trackedTo range,
 * and Error adds a code and a message.
 */
package de.solvaren.tracker

sealed class TransmissionEvent : Event() {
    abstract val timestamp: Long

    data class Success(
            override val timestamp: Long,
            val trackedFrom: Long,
            val trackedTo: Long
    ) : TransmissionEvent() {
        override val type: EventType
            get() = EventType.TRANSMISSION_SUCCESS
    }

    data class Error(
            override val timestamp: Long,
            val errorCode: Int,
            val errorMessage: String
    ) : TransmissionEvent() {
        override val type: EventType
            get() = EventType.TRANSMISSION_ERROR
    }
}
