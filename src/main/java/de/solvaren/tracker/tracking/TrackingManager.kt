/*
 * Acts as the front end of the tracker. start stores settings and callback, registers on the event
 * bus, starts the location receivers and state controller, then applies the stored session state.
 * Bus events are turned into public events and passed to the callback on the main thread. Setting
 * changes and startWithToken send FORCE requests to the state controller, and setting changes go
 * through updateTrackingState, which first checks session and access. settings and callback are
 * lateinit, so start must run before any method that reads them.
 */
package de.solvaren.tracker.tracking

import android.app.Activity
import android.app.Notification

import de.solvaren.tracker.AutoStartEvent
import de.solvaren.tracker.AutoStopEvent
import de.solvaren.tracker.LocationEvent
import de.solvaren.tracker.SolvaRen
import de.solvaren.tracker.Settings
import de.solvaren.tracker.tracking.util.EventPublisher
import de.solvaren.tracker.settings.Session
import de.solvaren.tracker.control.TrackingController2
import de.solvaren.tracker.core.LocationProviderReceiverManager
import de.solvaren.tracker.core.LocationSettingsManager
import de.solvaren.tracker.core.NotificationChannelValidator
import de.solvaren.tracker.core.PermissionChecker
import de.solvaren.tracker.dispatch.ContextProvider
import de.solvaren.tracker.events.AutoStartBusEvent
import de.solvaren.tracker.events.AutoStopBusEvent
import de.solvaren.tracker.events.LocationBusEvent
import de.solvaren.tracker.events.TransmissionBusEvent
import de.solvaren.tracker.internal.commons.identity.TokenManager
import de.solvaren.tracker.internal.core.events.batch.ToggleTracking
import de.solvaren.tracker.internal.persistence.database.DatabaseProvider
import de.solvaren.tracker.internal.work.EventBatchTransmitterScheduler
import de.solvaren.tracker.internal.work.InitialTransmitterScheduler

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
internal class TrackingManager @Inject constructor(
    private val eventBatchTransmitterWorkManager: EventBatchTransmitterScheduler,
    private val initialTransmitterWorkManager: InitialTransmitterScheduler,
    private val notificationServiceManager: NotificationChannelValidator,
    private val locationServiceManager: LocationSettingsManager,
    private val permissionManager: PermissionChecker,
    private val receiverManager: LocationProviderReceiverManager,
    private val stateController: TrackingController2,
    private val trackerDatabase: DatabaseProvider,
    private val eventBus: EventPublisher,
    private val identifier: TokenManager,
    private val session: Session,
    contextProvider: ContextProvider,
) {
    /**
     * SupervisorJob keeps one failed launch from cancelling the scope, so later clearStoredData
     * calls can still launch coroutines on the provider's main context.
     */
    private val scope = CoroutineScope(SupervisorJob() + contextProvider.mainContext)
    /**
     * Assigned in start before eventBus.register, so the subscriber methods below find it set once
     * they can receive events.
     */
    private lateinit var callback: SolvaRen.Callback

    /**
     * Only start replaces the instance; the setters below change values on this same object.
     */
    lateinit var settings: Settings
        private set

    /**
     * Settings and callback are stored first because the steps after them, and any bus event
     * delivered after register, read these fields.
     */
    fun start(settings: Settings, callback: SolvaRen.Callback) {
        this.settings = settings
        this.callback = callback
        // Provide required notification channel.
        notificationServiceManager.requireNotificationChannel(settings.notification)

        // Register bus events.
        eventBus.register(this)

        // Start location listeners.
        receiverManager.refreshReceiver()

        // Start state controller.
        stateController.start()

        // Trigger initial tracking update.
        applyInitialTrackingState()
    }

    /**
     * Reads settings, so this throws if start has not run yet. The session flag is set first, so a
     * following isTrackingAllowed check sees an active session.
     */
    fun startWithToken(token: String) {
        // Update session state.
        session.isTrackingActive = true

        // Enqueue initial work if token has been changed.
        if (identifier.updateToken(token)) {
            // Schedule initial Transmitter Work.
            initialTransmitterWorkManager.schedule()
        }

        // Schedule Event Batch Work.
        eventBatchTransmitterWorkManager.schedule(settings.isWifiOnlyDataTransfer(), force = true)

        // Trigger state update: a stopped tracker starts, a paused one resumes.
        stateController.requestReset(ToggleTracking.Reason.FORCE)
        stateController.resumeTracking(ToggleTracking.Reason.FORCE)
    }

    @Deprecated("This function is deprecated and might be removed in the future.")
    @Suppress("DEPRECATION")
    fun setBatterySavingMode(enabled: Boolean) {
        // Unchanged values return early, so a repeated call causes no forced tracking restart.
        if (settings.isBatterySavingMode() == enabled) {
            return
        }

        settings.useBatterySavingMode(enabled)
        updateTrackingState()
    }

    fun setWifiOnlyDataTransfer(enabled: Boolean) {
        if (settings.isWifiOnlyDataTransfer() == enabled) {
            return
        }

        settings.useWifiOnlyDataTransfer(enabled)
        // Reschedules batch transmission with the new Wi-Fi-only flag right away, even when
        // tracking itself is not allowed.
        eventBatchTransmitterWorkManager.schedule(enabled, force = true)
        updateTrackingState()
    }

    /**
     * There is no equality check here, so every call can trigger a tracking restart when tracking
     * is allowed.
     */
    fun setNotification(notification: Notification) {
        settings.notification(notification)
        updateTrackingState()
    }

    fun getDeniedRequiredPermissions(): List<String> {
        return permissionManager.missingPermissions
    }

    fun getRequiredPermissions(): List<String> {
        return permissionManager.requiredPermissions
    }

    fun isLocationServiceEnabled(): Boolean {
        return locationServiceManager.isGpsEnabled()
    }

    fun requestLocationSettings(activity: Activity, requestCode: Int) {
        locationServiceManager.checkLocationSettings(activity, requestCode)
    }

    fun hasAllPermissions(): Boolean {
        return permissionManager.hasAllPermissions()
    }

    fun isTrackingAllowed(): Boolean {
        // Check session must be active and required access must be granted.
        return session.isTrackingActive && hasRequiredAccess()
    }

    private fun hasRequiredAccess(): Boolean {
        // Both conditions must hold: GPS enabled and every required permission granted.
        return locationServiceManager.isGpsEnabled() && permissionManager.hasAllPermissions()
    }

    /**
     * Sends a FORCE tracking request, then clears the session flag. After that,
     * updateTrackingState and a later start's applyInitialTrackingState do nothing.
     */
    fun stopTracking() {
        stateController.requestTracking(ToggleTracking.Reason.FORCE)
        session.isTrackingActive = false
    }

    private fun updateTrackingState() {
        // For example, after stopTracking a setter only stores its new value and leaves the
        // controller untouched.
        if (!isTrackingAllowed()) {
            return
        }

        // Trigger state update.
        stateController.requestTracking(ToggleTracking.Reason.FORCE)
        stateController.requestReset(ToggleTracking.Reason.FORCE)
    }

    fun clearStoredData() {
        // Stop tracking.
        stopTracking()

        // Cancel Work Manager.
        eventBatchTransmitterWorkManager.cancel()

        // Runs asynchronously, so clearStoredData returns before events are deleted. The vacuum
        // runs only after clearEvents completes, in the same coroutine.
        scope.launch {
            // Clear all events.
            trackerDatabase.clearEvents()

            // Run vacuum on database.
            trackerDatabase.vacuumIfLarge()
        }
    }

    /**
     * Each handler runs on the main thread and wraps the bus payload in the matching public event
     * type before passing it to the callback.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLocationEvent(locationEvent: LocationBusEvent) {
        val event = LocationEvent(location = locationEvent.location)
        callback.onEvent(event)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAutoStartTrackingEvent(autoStartBusEvent: AutoStartBusEvent) {
        val event = AutoStartEvent(autoStartBusEvent.reason)
        callback.onEvent(event)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAutoStopTrackingEvent(autoStopBusEvent: AutoStopBusEvent) {
        val event = AutoStopEvent(autoStopBusEvent.reason)
        callback.onEvent(event)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTransmittedEvent(transmissionEvent: TransmissionBusEvent) {
        // The transmission object is forwarded unchanged, with no wrapping.
        callback.onEvent(transmissionEvent.transmission)
    }

    // Only for an active session: report missing access, otherwise resume with the session's reason.
    private fun applyInitialTrackingState() {
        // With no active session, the controller's current state is left as it is.
        if (!session.isTrackingActive) {
            return
        }

        // Permissions are checked before GPS, so when both are missing the pause reason is
        // PERMISSION.
        if (!permissionManager.hasAllPermissions()) {
            stateController.pauseTracking(ToggleTracking.Reason.PERMISSION)
        } else if (!locationServiceManager.isGpsEnabled()) {
            stateController.pauseTracking(ToggleTracking.Reason.LOCATION_SERVICE)
        } else {
            // Resumes with the reason saved in the session.
            val reason = session.interruptionReason
            stateController.resumeTracking(reason)
        }
    }
}
