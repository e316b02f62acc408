/*
 * Checks whether the device location settings satisfy a high-accuracy request and, when they
 * don't, asks Play services to show the system dialog that lets the user turn location on.
 * checkLocationSettings builds the request, gets a SettingsClient from SettingsClientProvider, and
 * attaches only a failure listener, so success triggers no callback. On failure, the status code
 * decides between starting the resolution dialog and only logging. isGpsEnabled is a separate,
 * synchronous check of the GPS provider alone.
 */
package de.solvaren.tracker.core

import android.app.Activity
import android.content.IntentSender
import android.location.LocationManager
import android.util.Log

import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsStatusCodes

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
internal class LocationSettingsManager @Inject constructor(
    private val locationManager: LocationManager,
    private val settingsClientManager: SettingsClientProvider
) {

    fun isGpsEnabled(): Boolean {
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
    }

    private fun startSettingsResolution(activity: Activity, settingsExceptionObject: Exception, enableGpsRequestCode: Int) {
        try {
            // Show the dialog by calling startResolutionForResult().
            val resolvable = settingsExceptionObject as ResolvableApiException
            // The user's answer comes back to the activity's result callback under
            // enableGpsRequestCode, so the caller must handle that code there.
            resolvable.startResolutionForResult(activity, enableGpsRequestCode)
        } catch (throwable: IntentSender.SendIntentException) {
            // If the resolution intent can't be sent, the stack trace is only logged and nothing
            // reaches the caller.
            Log.e("SolvaRen", Log.getStackTraceString(throwable))
        }
    }

    fun checkLocationSettings(activity: Activity, enableGpsRequestCode: Int) {
        val builder = buildLocationSettingsRequest()

        val client = settingsClientManager.getSettingsClient(activity)
        val task = client.checkLocationSettings(builder)

        // The listener runs after checkLocationSettings has already returned, so this method
        // itself reports no outcome.
        task.addOnFailureListener { settingsExceptionObject ->
            handleSettingsFailure(activity, settingsExceptionObject, enableGpsRequestCode)
        }
    }

    private fun buildLocationSettingsRequest(): LocationSettingsRequest {
        val locationRequest = LocationRequest.create().apply {
            priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        }
        val builder = LocationSettingsRequest.Builder()
            .addLocationRequest(locationRequest)
            .setAlwaysShow(true)

        return builder.build()
    }

    private fun handleSettingsFailure(activity: Activity, settingsExceptionObject: Exception, enableGpsRequestCode: Int) {
        // Status codes other than the two handled below take no action at all.
        when ((settingsExceptionObject as ApiException).statusCode) {
            // The user will get a dialog to enable location.
            // It can be presented by calling startResolutionForResult()
            LocationSettingsStatusCodes.RESOLUTION_REQUIRED -> {
                startSettingsResolution(activity, settingsExceptionObject, enableGpsRequestCode)
            }

            // Location settings can't be changed; only log it.
            LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE -> {
                Log.e("SolvaRen", "Settings change unavailable")
            }
        }
    }
}
