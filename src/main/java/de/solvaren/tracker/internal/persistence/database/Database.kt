/*
 * Abstract Room database that hands out the raw-query DAO and the event DAO, both of which
 * DatabaseProvider reads.
 */
package de.solvaren.tracker.internal.persistence.database

import androidx.room.RoomDatabase
import de.solvaren.tracker.event.dao.EventDao
import de.solvaren.tracker.event.dao.RawQueryDao

abstract class Database : RoomDatabase() {
    abstract fun rawQueryDao(): RawQueryDao

    abstract fun eventDao(): EventDao
}
