/*
 * Moves delivery of location provider change broadcasts from the receiver declared in the manifest
 * to a receiver registered at runtime on the application context. On releases before Oreo,
 * refreshReceiver does nothing. Otherwise it disables the manifest component, drops any earlier
 * runtime registration, and registers the injected receiver again.
 */
package de.solvaren.tracker.core

import android.app.Application
import android.content.ComponentName
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.location.LocationManager

import de.solvaren.tracker.internal.receivers.LocationServiceReceiver

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
internal class LocationProviderReceiverManager @Inject constructor(
    private val application: Application,
    private val buildManager: VersionChecker,
    private val locationServiceReceiver: LocationServiceReceiver
) {

    private fun disableReceiver() {
        // The component name is built from the injected receiver's runtime class, so the disabled
        // component is the same class that gets registered at runtime.
        val receiver = ComponentName(application, locationServiceReceiver::class.java)

        // DONT_KILL_APP keeps the process running while the component state changes, and the
        // disabled state persists across app restarts.
        application.packageManager.setComponentEnabledSetting(
            receiver,
            PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
            PackageManager.DONT_KILL_APP
        )
    }

    private fun registerProviderReceiver() {
        val intentFilter = IntentFilter().apply {
            addAction(LocationManager.PROVIDERS_CHANGED_ACTION)
        }

        application.registerReceiver(locationServiceReceiver, intentFilter)
    }

    private fun unregisterProviderReceiver() {
        // Throws when the receiver is not registered yet.
        try {
            application.unregisterReceiver(locationServiceReceiver)
        } catch (exception: Exception) {
            // ignore
        }
    }

    /**
     * On Oreo and later, replaces the manifest receiver with a runtime registration.
     */
    fun refreshReceiver() {
        if (!buildManager.isOreoOrLater()) {
            return
        }

        disableReceiver()
        // Unregistering before registering keeps repeated calls from stacking a second
        // registration of the same receiver instance.
        unregisterProviderReceiver()
        registerProviderReceiver()
    }
}
