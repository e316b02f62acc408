package de.solvaren.tracker

import android.app.Activity
import android.app.Application
import android.app.Notification
import de.solvaren.tracker.callbacks.EventCallback
import de.solvaren.tracker.di.Tracker
import de.solvaren.tracker.tracking.TrackingManager
import javax.inject.Inject

/**
 * The tracker's public API. with() sets the tracker up once per process; every other call goes to
 * the injected tracking manager.
 */
class SolvaRen private constructor() {

    @Inject
    internal lateinit var executor: TrackingManager

    /**
     * Receives LocationEvent, AutoStartEvent, AutoStopEvent and TransmissionEvent.
     */
    interface Callback : EventCallback

    companion object {
        /**
         * with() sets this once, and nothing here clears it. Null means the tracker is not set up.
         */
        private var instance: SolvaRen? = null

        /**
         * Every call except with() and isTrackingActive() goes through this getter, so it throws
         * IllegalStateException before with().
         */
        private val executor: TrackingManager
            get() = checkNotNull(instance) {
                "Tracker must be initialized using SolvaRen.with() method."
            }.executor

        /**
         * Later calls are ignored; the first settings and callback stay for the process lifetime.
         */
        @JvmStatic
        @Synchronized
        fun with(application: Application, settings: Settings, callback: Callback) {
            // Repeat calls return here and silently drop their settings and callback.
            if (instance != null) {
                return
            }
            // The graph must exist before inject(). The instance is published only after
            // injection, so other calls never see an unset executor.
            Tracker.initialize(application, settings)
            val solvaRen = SolvaRen()
            Tracker.getInstance().inject(solvaRen)
            instance = solvaRen
            // Tracking starts after the instance is stored, so code run by start() may already use
            // the static API.
            solvaRen.executor.start(settings, callback)
        }

        /**
         * False before with(), so callers may ask at any time.
         */
        @JvmStatic
        fun isTrackingActive(): Boolean {
            // This reports whether tracking is allowed, as the manager's isTrackingAllowed()
            // answers.
            return instance?.executor?.isTrackingAllowed() ?: false
        }

        @JvmStatic
        fun start(token: String) {
            // The token is the one the caller passes, e.g. SolvaRenToken.accessToken.
            executor.startWithToken(token)
        }

        @JvmStatic
        fun stop() {
            executor.stopTracking()
        }

        @JvmStatic
        fun setWifiOnlyDataTransfer(enabled: Boolean) {
            executor.setWifiOnlyDataTransfer(enabled)
        }

        @Deprecated("This function is deprecated and might be removed in the future.")
        @JvmStatic
        @Suppress("DEPRECATION")
        fun setBatterySavingMode(enabled: Boolean) {
            executor.setBatterySavingMode(enabled)
        }

        @JvmStatic
        fun setNotification(notification: Notification) {
            executor.setNotification(notification)
        }

        @JvmStatic
        fun getRequiredPermissions(): List<String> {
            return executor.getRequiredPermissions()
        }

        @JvmStatic
        fun getDeniedRequiredPermissions(): List<String> {
            return executor.getDeniedRequiredPermissions()
        }

        @JvmStatic
        fun hasAllPermissions(): Boolean {
            return executor.hasAllPermissions()
        }

        @JvmStatic
        fun isLocationServiceEnabled(): Boolean {
            return executor.isLocationServiceEnabled()
        }

        @JvmStatic
        fun requestLocationSettings(activity: Activity, requestCode: Int) {
            executor.requestLocationSettings(activity, requestCode)
        }

        @JvmStatic
        fun clearStoredData() {
            executor.clearStoredData()
        }
    }
}
