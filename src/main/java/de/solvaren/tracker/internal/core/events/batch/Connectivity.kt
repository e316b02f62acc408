/*
 * Records the device's network connectivity status as a tracker event under the serial name
 * "Connectivity", with the timestamp encoded as "tracked_at_ms". Type and properties are transient
 * and derived from the constructor values, so only timestamp and status are encoded.
 */
package de.solvaren.tracker.internal.core.events.batch

import de.solvaren.tracker.internal.core.events.BaseEvent
import de.solvaren.tracker.internal.core.events.TrackerEvent
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("Connectivity")
data class Connectivity(
    @SerialName("tracked_at_ms")
    override val trackedAtMs: Long,
    val status: Status,
) : TrackerEvent {

    @Transient
    override val type = BaseEvent.Type.Connectivity

    /**
     * Holds the Status enum value itself, not its name string.
     */
    @Transient
    override val properties: Map<String, Any> = mapOf("status" to status)

    @Serializable
    enum class Status {
        MOBILE, WIFI, DISCONNECTED, OTHER
    }
}
