/*
 * Implements the Session settings on SharedPreferences by handing each property to a typed
 * preference delegate. Each delegate is built once with the application, a string resource id
 * naming its key, and the value returned when nothing is stored. This class caches nothing, so
 * every read or write of a property goes through its delegate to the preferences. Adding a setting
 * means declaring a delegate of the matching type and binding an override to it with by.
 */
package de.solvaren.tracker.persistence.preferences

import android.app.Application
import de.solvaren.tracker.R
import de.solvaren.tracker.settings.Session
import de.solvaren.tracker.statemachine.State
import de.solvaren.tracker.internal.core.events.batch.Connectivity
import de.solvaren.tracker.internal.core.events.batch.ToggleTracking
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class AppTrackerPreferences @Inject constructor(app: Application) : Session {
    /**
     * The token, device id and passphrase are given a null default rather than an empty string.
     */
    private val accessTokenPref = StringPreference(
        app = app, key = R.string.pref_access_token, defaultValue = null
    )
    private val deviceIdPref = StringPreference(
        app = app, key = R.string.pref_device_id, defaultValue = null
    )
    private val encryptedDbPassphrasePref = StringPreference(
        app = app, key = R.string.pref_encrypted_db_passphrase, defaultValue = null
    )
    private val trackingStatePref = TrackingModePreference(
        app = app, key = R.string.pref_tracking_state_id, defaultValue = State.Shutdown
    )
    private val trackingActivePref = BooleanPreference(
        app = app, prefKeyId = R.string.pref_tracking_active, defaultValue = false
    )
    private val eventBatchSequentialIdPref = LongPreference(
        app = app, prefKeyId = R.string.pref_event_batch_sequential_id, defaultValue = 0
    )
    /**
     * A default of 0.0 cannot be told apart from a stored position at latitude or longitude zero.
     */
    private val currentLatitudePref = DoublePreference(
        app = app, prefKeyId = R.string.pref_current_latitude, defaultValue = 0.0
    )
    private val currentLongitudePref = DoublePreference(
        app = app, prefKeyId = R.string.pref_current_longitude, defaultValue = 0.0
    )
    private val interruptionReasonPref = ToggleReasonPreference(
        app = app,
        key = R.string.pref_interruption_reason,
        defaultValue = ToggleTracking.Reason.UNKNOWN
    )
    /**
     * EnumPreference is fixed to Connectivity.Status, so it suits only this property; an
     * unreadable stored name reads back as OTHER.
     */
    private val connectivityStatusPref = EnumPreference(
        app = app,
        prefKeyId = R.string.pref_connectivity_status,
        defaultValue = Connectivity.Status.OTHER
    )
    private val activityTransitionTimeNanoPref = LongPreference(
        app = app, prefKeyId = R.string.pref_activity_transition_time_nano, defaultValue = 0
    )
    /**
     * Each worker version starts at 0 until a value is written.
     */
    private val trackerCheckerWorkerVersionPref = IntPreference(
        app = app, prefKeyId = R.string.pref_tracker_checker_worker_version, defaultValue = 0
    )
    private val batteryCheckerWorkerVersionPref = IntPreference(
        app = app, prefKeyId = R.string.pref_battery_checker_worker_version, defaultValue = 0
    )
    private val eventBatchTransmitterWorkerVersionPref = IntPreference(
        app = app, prefKeyId = R.string.pref_event_batch_transmitter_worker_version, defaultValue = 0
    )

    /**
     * With by, each getter and setter calls the delegate's getValue or setValue with this instance
     * and the property.
     */
    override var accessToken by accessTokenPref
    override var deviceId by deviceIdPref
    override var encryptedDbPassphrase by encryptedDbPassphrasePref
    override var trackingState by trackingStatePref
    override var isTrackingActive by trackingActivePref
    override var eventBatchSequentialId by eventBatchSequentialIdPref
    override var currentLatitude by currentLatitudePref
    override var currentLongitude by currentLongitudePref
    override var interruptionReason by interruptionReasonPref
    override var connectivityStatus by connectivityStatusPref
    override var activityTransitionTimeNano by activityTransitionTimeNanoPref
    override var trackerCheckerWorkerVersion by trackerCheckerWorkerVersionPref
    override var batteryCheckerWorkerVersion by batteryCheckerWorkerVersionPref
    override var eventBatchTransmitterWorkerVersion by eventBatchTransmitterWorkerVersionPref
}
