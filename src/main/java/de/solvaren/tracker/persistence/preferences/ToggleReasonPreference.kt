/*
 * Property delegate that stores a ToggleTracking.Reason as its enum name and turns it back into
 * the constant with valueOf when read.
 */
package de.solvaren.tracker.persistence.preferences

import android.app.Application
import de.solvaren.tracker.internal.core.events.batch.ToggleTracking
import kotlin.reflect.KProperty

class ToggleReasonPreference(
    app: Application,
    key: Int,
    private val defaultValue: ToggleTracking.Reason
) : PreferenceDelegate<ToggleTracking.Reason?>(app, key) {

    override operator fun getValue(
        thisRef: Any,
        property: KProperty<*>
    ): ToggleTracking.Reason {
        // A stored name that matches no Reason constant makes valueOf throw, and the catch returns
        // defaultValue instead.
        return try {
            ToggleTracking.Reason.valueOf(
                prefs.getString(storedValue, defaultValue.name) ?: defaultValue.name
            )
        } catch (e: Exception) {
            defaultValue
        }
    }

    override operator fun setValue(thisRef: Any, property: KProperty<*>, value: ToggleTracking.Reason?) {
        // Storing null removes the key, so later reads fall back to defaultValue.
        prefs.edit().putString(storedValue, value?.name).apply()
    }
}
