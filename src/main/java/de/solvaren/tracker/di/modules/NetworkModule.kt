package de.solvaren.tracker.di.modules

import dagger.Module
import dagger.Provides
import de.solvaren.tracker.Settings
import de.solvaren.tracker.core.VersionChecker
import de.solvaren.tracker.internal.network.EventBatchApi
import javax.inject.Singleton
import okhttp3.OkHttpClient
import retrofit2.Retrofit

/**
 * The event server client; its address is the one the app gives in Settings.
 */
@Module
internal class NetworkModule(private val settings: Settings) {

    @Provides
    @Singleton
    fun provideEventBatchApi(versionChecker: VersionChecker): EventBatchApi {
        // Runs once per component because of @Singleton. A null apiUrl throws
        // IllegalStateException, and Retrofit rejects a base URL whose path lacks a trailing
        // slash.
        return Retrofit.Builder()
            .baseUrl(checkNotNull(settings.apiUrl) { "Settings.apiUrl is not set" })
            .client(OkHttpClient())
            .build()
            .create(EventBatchApi::class.java)
    }
}
