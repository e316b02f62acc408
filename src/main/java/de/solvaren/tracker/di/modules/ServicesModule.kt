/*
 * Binds tracking services: the Settings given to the constructor, Google Play services clients for
 * geofencing, activity recognition and fused location, and components tuned by
 * TrackingConfig.INSTANCE. Config values are read only when a provider first runs. Because each
 * binding is @Singleton, later changes to TrackingConfig do not reach an object already built. The
 * shared TimeController goes to EventTransmitter, SleepModule and AccelerationRecorder.
 */
package de.solvaren.tracker.di.modules

import android.app.Application
import android.hardware.SensorManager
import com.google.android.gms.location.ActivityRecognition
import com.google.android.gms.location.ActivityRecognitionClient
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.GeofencingClient
import com.google.android.gms.location.LocationServices
import dagger.Module
import dagger.Provides
import de.solvaren.tracker.Settings
import de.solvaren.tracker.tracking.util.TrackingConfig
import de.solvaren.tracker.dispatch.ContextProvider
import de.solvaren.tracker.event.factory.EventStorage
import de.solvaren.tracker.injection.sensor.AccelerationRecorder
import de.solvaren.tracker.factories2.AccelerometerSource
import de.solvaren.tracker.filters.EventTransmitter
import de.solvaren.tracker.filters.SleepModule
import de.solvaren.tracker.statemachine.StateMachineFactory
import de.solvaren.tracker.clock.TimeController
import javax.inject.Singleton

@Module
internal class ServicesModule(private val settings: Settings) {

    @Singleton
    @Provides
    fun provideSettings(): Settings {
        return settings
    }

    @Singleton
    @Provides
    fun provideEventTransmitter(timeController: TimeController): EventTransmitter {
        return EventTransmitter(timeController, TrackingConfig.INSTANCE.stepWindow, TrackingConfig.INSTANCE.stepThreshold)
    }

    @Singleton
    @Provides
    fun provideGeofencingClient(application: Application): GeofencingClient {
        return LocationServices.getGeofencingClient(application)
    }

    @Singleton
    @Provides
    fun provideSleepModule(timeController: TimeController): SleepModule {
        // If clusterRadius is fractional, toLong() truncates it toward zero, so 150.9 becomes 150.
        return SleepModule(timeController, TrackingConfig.INSTANCE.clusterTimeout, TrackingConfig.INSTANCE.clusterRadius.toLong())
    }

    @Singleton
    @Provides
    fun provideStateMachineFactory(): StateMachineFactory {
        return StateMachineFactory()
    }

    @Singleton
    @Provides
    fun provideActivityRecognitionClient(application: Application): ActivityRecognitionClient {
        // The client is created from the Application context, so it is not tied to any Activity.
        return ActivityRecognition.getClient(application)
    }

    @Singleton
    @Provides
    fun provideFusedLocationClient(application: Application): FusedLocationProviderClient {
        return LocationServices.getFusedLocationProviderClient(application)
    }

    @Singleton
    @Provides
    fun provideSensorReader(
        sensorManager: SensorManager,
        eventDownsampling: AccelerometerSource,
        eventRepository: EventStorage,
        timeController: TimeController,
        contextProvider: ContextProvider
    ): AccelerationRecorder {
        // Dividing by the reciprocal multiplies. For example, batchLimit 50 and retryCount 4 give
        // 50 / 0.25 = 200.0, which toInt() passes on as 200. A retryCount of 0 makes the divisor
        // Infinity, so the chunk size becomes 0.
        val samplesPerChunk = TrackingConfig.INSTANCE.batchLimit / (1.0 / TrackingConfig.INSTANCE.retryCount)
        return AccelerationRecorder(
            sensorManager,
            eventDownsampling,
            eventRepository,
            timeController,
            samplesPerChunk.toInt(),
            contextProvider
        )
    }
}
