/*
 * Serializable upload payload: a batch id, a sequential counter value, the send time in
 * milliseconds and the events as parsed JSON elements.
 */
package de.solvaren.tracker.internal.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable
internal data class EventBatch(
    @SerialName("id") private val id: String,
    @SerialName("sequential_id") private val sequentialId: Long,
    @SerialName("time_ms") private val timeMs: Long,
    private val events: List<JsonElement>,
)
