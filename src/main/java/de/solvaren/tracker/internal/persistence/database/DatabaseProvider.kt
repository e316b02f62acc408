/*
 * Builds the tracker's single Room database on first use and, when encryption is on, plugs in
 * SQLCipher's SupportFactory with a passphrase from DatabaseKeyManager. Both DAO fields read the
 * lazy database, so it is forced while the provider is constructed. Key lookup and database setup
 * therefore happen at injection time, not on first query. Callers can then clear events, run
 * VACUUM once the file reaches 100 MiB, or take the shared event DAO.
 */
package de.solvaren.tracker.internal.persistence.database

import android.app.Application
import androidx.room.RoomDatabase
import androidx.sqlite.db.SimpleSQLiteQuery
import androidx.sqlite.db.SupportSQLiteDatabase
import de.solvaren.tracker.coordinates.getTrackerDatabasePath
import de.solvaren.tracker.core.DatabaseKeyManager
import de.solvaren.tracker.event.dao.EventDao
import de.solvaren.tracker.event.dao.RawQueryDao
import javax.inject.Inject
import javax.inject.Singleton
import net.sqlcipher.database.SupportFactory

@Singleton
class DatabaseProvider
@Inject
constructor(
    private val application: Application,
    private val builder: RoomDatabase.Builder<Database>,
    private val secretsManager: DatabaseKeyManager,
    private val encrypted: Boolean
) {
    // The passphrase is read before the builder is touched, so a lost key can delete the old
    // database file before Room opens it.
    private val database: Lazy<Database> = lazy {
        val supportFactory = SupportFactory(obtainPassphrase())
        val builder = builder.addCallback(
            object : RoomDatabase.Callback() {
                override fun onCreate(db: SupportSQLiteDatabase) {
                    // Removes the listed database files once this database is created.
                    deleteDatabases()
                }
            }
        )
        if (encrypted) {
            builder.openHelperFactory(supportFactory)
        }

        // A schema version mismatch drops and recreates the tables instead of failing the build.
        builder.fallbackToDestructiveMigration().build()
    }
    private val databaseName: String =
        getTrackerDatabasePath(application)

    // This must stay below databaseName, because reading database.value here runs
    // obtainPassphrase, which needs databaseName to be set already.
    private val rawQueryDao: RawQueryDao = database.value.rawQueryDao()

    private val entryDao: EventDao = database.value.eventDao()

    suspend fun clearEvents() {
        database.value.eventDao().deleteAll()
    }

    // The size check runs first, so small databases skip the VACUUM entirely.
    suspend fun vacuumIfLarge() {
        if (!isDatabaseLarge()) {
            return
        }
        database.value
            .rawQueryDao()
            .queryCount(SimpleSQLiteQuery("VACUUM"))
    }

    fun isEncrypted(): Boolean {
        return encrypted
    }

    fun getEntryDao(): EventDao {
        return entryDao
    }

    private fun deleteDatabases() {
        for (name in databaseNames) {
            application.deleteDatabase(name)
        }
    }

    private fun isDatabaseLarge(): Boolean {
        val dbFile = application.getDatabasePath(databaseName)
        // MAX_DATABASE_SIZE is 100 * 1024 * 1024 = 104,857,600 bytes, so a file of exactly that
        // size already counts as large, and a missing file never does.
        return dbFile.exists() && dbFile.length() >= MAX_DATABASE_SIZE
    }

    private fun obtainPassphrase(): ByteArray? {
        if (!encrypted) {
            return null
        }
        var passphrase = secretsManager.getDatabasePassphrase()
        if (passphrase == null) {
            // Without a readable passphrase the key is reset and the existing database dropped.
            secretsManager.deleteKey()
            application.deleteDatabase(databaseName)
            // The retry can still yield null, and that null is returned and handed to
            // SupportFactory.
            passphrase = secretsManager.getDatabasePassphrase()
        }
        return passphrase
    }

    companion object {
        private const val MAX_DATABASE_SIZE = 100 * 1024 * 1024

        private val databaseNames = listOf(
            "solvaren_tracker.db"
        )
    }
}
