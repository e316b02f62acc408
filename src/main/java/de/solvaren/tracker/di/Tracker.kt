/*
 * Keeps one process-wide injection component for the tracker. initialize builds
 * TrackerComponentImpl from five modules, giving the Application to AppModule and the same
 * Settings to three others, and getInstance hands the component out. initialize must run first;
 * later calls return at once, so the first Settings stay in force.
 */
package de.solvaren.tracker.di

import android.app.Application
import de.solvaren.tracker.Settings
import de.solvaren.tracker.injection.AppInjector
import de.solvaren.tracker.injection.TrackerComponentImpl
import de.solvaren.tracker.di.modules.AppModule
import de.solvaren.tracker.di.modules.AppModule2
import de.solvaren.tracker.di.modules.NetworkModule
import de.solvaren.tracker.di.modules.ServicesModule
import de.solvaren.tracker.di.modules.TrackerModule

internal object Tracker {

    private var initialized: Boolean = false

    private var instance: AppInjector? = null

    @JvmStatic
    fun getInstance(): AppInjector {
        // checkNotNull throws IllegalStateException with this message while no component has been
        // built.
        return checkNotNull(instance) {
            "Tracker must be initialized using SolvaRen.with() method."
        }
    }

    @JvmStatic
    fun initialize(application: Application, settings: Settings) {
        if (initialized) return

        instance = TrackerComponentImpl.builder()
            .appModule(AppModule(application))
            .servicesModule(ServicesModule(settings))
            .trackerModule(TrackerModule(settings))
            .networkModule(NetworkModule(settings))
            .appModule2(AppModule2())
            .build()
        initialized = true
    }
}
