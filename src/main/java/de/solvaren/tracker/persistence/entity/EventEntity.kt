/*
 * Room row for one stored event; the default id of 0 lets Room generate the key on insert.
 */
package de.solvaren.tracker.persistence.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class EventEntity(
    val type: String,
    val trackedAtMs: Long,
    val payload: String,
    @PrimaryKey(autoGenerate = true) val id: Long = 0
)
