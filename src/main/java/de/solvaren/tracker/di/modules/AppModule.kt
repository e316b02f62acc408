/*
 * Supplies the app-wide singletons the tracker component is built from: the Application itself,
 * key store, event bus, JSON helper, preference-backed session, Room database builder and its
 * provider, crypto helper, device identity and WorkManager. Providers that take an Application
 * parameter receive the instance returned by provideApplication, which is the one passed to the
 * constructor. With @Singleton, each provider runs once per component and its result is reused
 * afterwards.
 */
package de.solvaren.tracker.di.modules

import android.app.Application
import android.content.pm.PackageManager
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.work.WorkManager
import dagger.Module
import dagger.Provides
import de.solvaren.tracker.coordinates.getTrackerDatabasePath
import de.solvaren.tracker.crypto.CryptoHelper
import de.solvaren.tracker.crypto.CryptoConstants
import de.solvaren.tracker.crypto.KeyStoreManager
import de.solvaren.tracker.persistence.preferences.AppTrackerPreferences
import de.solvaren.tracker.core.DatabaseKeyManager
import de.solvaren.tracker.serialization.EventJson
import de.solvaren.tracker.settings.Session
import de.solvaren.tracker.internal.commons.identity.AndroidDeviceInfo
import de.solvaren.tracker.internal.commons.identity.DeviceIdentity
import de.solvaren.tracker.internal.commons.identity.IdGenerator
import de.solvaren.tracker.internal.persistence.database.Database
import de.solvaren.tracker.internal.persistence.database.DatabaseProvider
import javax.inject.Singleton
import org.greenrobot.eventbus.EventBus

@Module
internal class AppModule(
    private val application: Application
) {

    @Provides
    @Singleton
    fun provideApplication(): Application {
        return application
    }

    /**
     * @return key store manager
     */
    @Provides
    @Singleton
    fun provideKeyStoreManager(application: Application): KeyStoreManager {
        return KeyStoreManager(application)
    }

    /**
     * Provide a single EventBus instance for the complete application.
     * @return app wide event bus
     */
    @Provides
    @Singleton
    fun provideEventBus(): EventBus {
        // The bus logs neither exceptions thrown by subscribers nor posts that reach no
        // subscriber.
        return EventBus.builder()
            .logSubscriberExceptions(false)
            .logNoSubscriberMessages(false)
            .build()
    }

    @Provides
    @Singleton
    fun provideEventJson(): EventJson {
        return EventJson()
    }

    @Provides
    @Singleton
    fun provideSessionStore(): Session {
        // The Session binding is an AppTrackerPreferences over the constructor's application, so
        // every Session injection shares this one preference store.
        return AppTrackerPreferences(application)
    }

    @Provides
    @Singleton
    fun provideDatabaseBuilder(application: Application): RoomDatabase.Builder<Database> {
        // getTrackerDatabasePath puts the file in noBackupFilesDir, which Android auto backup
        // skips. Only the unbuilt builder is bound here, and it is handed to provideDatabase
        // below.
        return Room.databaseBuilder(application, Database::class.java, getTrackerDatabasePath(application))
    }

    @Provides
    @Singleton
    fun provideCryptoHelper(): CryptoHelper {
        return CryptoHelper(CryptoConstants.transformation)
    }

    @Provides
    @Singleton
    fun provideDatabase(
        application: Application,
        builder: RoomDatabase.Builder<Database>,
        secretsManager: DatabaseKeyManager
    ): DatabaseProvider {
        return DatabaseProvider(application, builder, secretsManager, true)
    }

    /**
     * Provides the device identity.
     */
    @Provides
    @Singleton
    fun provideIdentity(
        application: Application,
        packageManager: PackageManager,
        session: Session,
        idGenerator: IdGenerator
    ): DeviceIdentity {
        return AndroidDeviceInfo(application, packageManager, session, idGenerator)
    }

    @Provides
    @Singleton
    fun provideWorkManager(application: Application): WorkManager {
        // Returns the process-wide WorkManager for this application.
        return WorkManager.getInstance(application)
    }
}
