/*
 * Wraps the static LocationServices lookup in an instance, so the source of the settings client
 * can be injected and replaced.
 */
package de.solvaren.tracker.core

import android.app.Activity

import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.SettingsClient

internal class SettingsClientProvider {

    fun getSettingsClient(activity: Activity): SettingsClient =
        LocationServices.getSettingsClient(activity)
}
