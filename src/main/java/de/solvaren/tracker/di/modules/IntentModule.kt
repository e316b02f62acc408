package de.solvaren.tracker.di.modules

import android.app.Application
import android.app.PendingIntent
import android.content.Intent
import android.content.IntentFilter
import dagger.Module
import dagger.Provides
import de.solvaren.tracker.internal.tracking.activity.ActivityTransitionReceiver
import de.solvaren.tracker.internal.tracking.geofence.GeofenceScannerReceiver
import javax.inject.Named
import javax.inject.Singleton

@Module
internal class IntentModule {

    @Singleton
    @Provides
    @Named("ActivityTransition")
    fun provideActivityTransitionIntent(application: Application): PendingIntent {
        val intent = Intent(application, ActivityTransitionReceiver::class.java)
        intent.action = "de.solvaren.tracker.action.ACTIVITY_TRANSITION"
        // Request code 0 with FLAG_UPDATE_CURRENT means any other broadcast PendingIntent for the
        // same receiver and action replaces this one's extras. FLAG_MUTABLE lets Play services fill
        // in the result; Android 12 and later require one of FLAG_MUTABLE or FLAG_IMMUTABLE.
        return PendingIntent.getBroadcast(application, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE)
    }

    /**
     * Not a singleton, so each injection calls getBroadcast again; the system returns a matching
     * PendingIntent, so geofence registration and removal refer to the same intent.
     */
    @Provides
    @Named("AddGeoFence")
    fun provideGeofenceIntent(application: Application): PendingIntent {
        val intent = Intent(application, GeofenceScannerReceiver::class.java)
        // Same request code 0 as the activity intent; the different action and component keep the
        // two PendingIntents distinct.
        intent.action = "de.solvaren.tracker.action.GEOFENCE_TRIGGERED"
        return PendingIntent.getBroadcast(application, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE)
    }

    @Singleton
    @Provides
    @Named("BatteryChange")
    fun provideBatteryFilter(): IntentFilter {
        // ACTION_BATTERY_CHANGED is sticky, so registering with this filter returns the current
        // battery state at once.
        return IntentFilter(Intent.ACTION_BATTERY_CHANGED)
    }
}
