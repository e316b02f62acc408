/*
 * Property delegate that keeps an Int in the preferences under storedValue and returns the default
 * when no value has been stored.
 */
package de.solvaren.tracker.persistence.preferences

import android.app.Application
import androidx.annotation.StringRes
import kotlin.reflect.KProperty

class IntPreference(
    app: Application,
    @StringRes prefKeyId: Int,
    private val defaultValue: Int
) : PreferenceDelegate<Int>(app, prefKeyId) {

    override fun getValue(thisRef: Any, property: KProperty<*>): Int {
        return prefs.getInt(storedValue, defaultValue)
    }

    override fun setValue(thisRef: Any, property: KProperty<*>, value: Int) {
        // apply reports no failure and writes to disk asynchronously.
        prefs.edit().putInt(storedValue, value).apply()
    }
}
