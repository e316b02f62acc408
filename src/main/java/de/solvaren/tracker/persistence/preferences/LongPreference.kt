/*
 * Property delegate for a Long preference, used by the settings for a sequential id and a
 * nanosecond time, returning the default until a value is written.
 */
package de.solvaren.tracker.persistence.preferences

import android.app.Application
import androidx.annotation.StringRes
import kotlin.reflect.KProperty

class LongPreference(
    app: Application,
    @StringRes prefKeyId: Int,
    private val defaultValue: Long
) : PreferenceDelegate<Long>(app, prefKeyId) {

    override fun getValue(thisRef: Any, property: KProperty<*>): Long {
        // getLong throws ClassCastException if the key already holds a value of another type.
        return prefs.getLong(storedValue, defaultValue)
    }

    override fun setValue(thisRef: Any, property: KProperty<*>, value: Long) {
        prefs.edit().putLong(storedValue, value).apply()
    }
}
