/*
 * Records a debug note, made of a topic and a comment, as a tracker event under the serial name
 * "Debug". Its type and properties map are transient and are rebuilt from the constructor values
 * rather than encoded.
 */
package de.solvaren.tracker.internal.core.events.batch

import de.solvaren.tracker.internal.core.events.BaseEvent
import de.solvaren.tracker.internal.core.events.TrackerEvent
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("Debug")
data class Debug(
    @SerialName("tracked_at_ms")
    override val trackedAtMs: Long,
    val topic: String,
    val comment: String,
) : TrackerEvent {

    /**
     * Fixed for the class, so every Debug instance reports the same type.
     */
    @Transient
    override val type = BaseEvent.Type.Debug

    @Transient
    override val properties: Map<String, Any> = mapOf("topic" to topic, "comment" to comment)
}
