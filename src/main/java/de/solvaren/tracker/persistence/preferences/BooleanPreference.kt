/*
 * Property delegate that reads and writes a Boolean in the preferences from PreferenceDelegate,
 * using storedValue as the key and returning the default until a value is written.
 */
package de.solvaren.tracker.persistence.preferences

import android.app.Application
import androidx.annotation.StringRes
import kotlin.reflect.KProperty

class BooleanPreference(
    app: Application,
    @StringRes prefKeyId: Int,
    private val defaultValue: Boolean
) : PreferenceDelegate<Boolean>(app, prefKeyId) {

    override fun getValue(thisRef: Any, property: KProperty<*>): Boolean {
        return prefs.getBoolean(storedValue, defaultValue)
    }

    override fun setValue(thisRef: Any, property: KProperty<*>, value: Boolean) {
        // apply makes the value visible to reads at once but writes it to disk in the background.
        prefs.edit().putBoolean(storedValue, value).apply()
    }
}
