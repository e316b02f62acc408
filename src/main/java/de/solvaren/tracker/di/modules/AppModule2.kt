package de.solvaren.tracker.di.modules

import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.content.pm.PackageManager
import android.hardware.SensorManager
import android.location.LocationManager
import android.net.ConnectivityManager
import android.os.PowerManager
import dagger.Module
import dagger.Provides
import de.solvaren.tracker.core.SettingsClientProvider
import javax.inject.Singleton

/**
 * Android system services, looked up once from the application.
 */
@Module
internal class AppModule2 {

    @Provides
    @Singleton
    fun provideConnectivityManager(application: Application): ConnectivityManager {
        // If getSystemService returns null, this cast throws at first injection rather than later,
        // at the point of use.
        return application.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    }

    @Provides
    @Singleton
    fun provideNotificationManager(application: Application): NotificationManager {
        return application.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }

    @Provides
    @Singleton
    fun providePackageManager(application: Application): PackageManager {
        // PackageManager comes from a context property, not from a getSystemService lookup.
        return application.packageManager
    }

    @Provides
    @Singleton
    fun provideLocationManager(application: Application): LocationManager {
        return application.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    }

    @Provides
    @Singleton
    fun providePowerManager(application: Application): PowerManager {
        return application.getSystemService(Context.POWER_SERVICE) as PowerManager
    }

    @Provides
    @Singleton
    fun provideSensorManager(application: Application): SensorManager {
        return application.getSystemService(Context.SENSOR_SERVICE) as SensorManager
    }

    @Provides
    @Singleton
    fun provideSettingsClientProvider(): SettingsClientProvider {
        // Needs no Application, and the singleton scope shares this one instance.
        return SettingsClientProvider()
    }
}
