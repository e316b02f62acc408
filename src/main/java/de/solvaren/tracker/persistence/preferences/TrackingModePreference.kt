/*
 * Property delegate that stores a State as its integer form; reads can be overridden by a separate
 * tracking-active flag.
 */
package de.solvaren.tracker.persistence.preferences

import android.app.Application
import de.solvaren.tracker.R
import de.solvaren.tracker.statemachine.State
import kotlin.reflect.KProperty

class TrackingModePreference(
    private val app: Application,
    key: Int,
    private val defaultValue: State
) : PreferenceDelegate<State>(app, key) {

    override operator fun getValue(thisRef: Any, property: KProperty<*>): State {
        val isTrackingActive = prefs.getBoolean(app.getString(R.string.pref_tracking_active), false)
        val trackingMode = State.fromInt(prefs.getInt(storedValue, defaultValue.toInt()))

        // With the flag true, a stored Standby reads as Tracking; with the flag false or absent,
        // it reads as Standby.
        if (isTrackingActive && trackingMode == State.Standby) {
            return State.Tracking
        }

        return trackingMode
    }

    override operator fun setValue(thisRef: Any, property: KProperty<*>, value: State) {
        // Only the integer is written and the tracking-active flag is left as it is, so a written
        // Standby can still read back as Tracking.
        prefs.edit().putInt(storedValue, value.toInt()).apply()
    }
}
