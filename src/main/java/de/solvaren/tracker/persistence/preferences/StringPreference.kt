/*
 * Property delegate that stores a nullable string under the resource-resolved key and falls back
 * to the constructor default when the key is absent.
 */
package de.solvaren.tracker.persistence.preferences

import android.app.Application
import kotlin.reflect.KProperty

class StringPreference(
    app: Application,
    key: Int,
    private val defaultValue: String?
) : PreferenceDelegate<String?>(app, key) {

    override operator fun getValue(thisRef: Any, property: KProperty<*>): String? {
        return prefs.getString(storedValue, defaultValue)
    }

    override operator fun setValue(thisRef: Any, property: KProperty<*>, value: String?) {
        // Writing null through putString removes the key, so later reads return defaultValue.
        prefs.edit().putString(storedValue, value).apply()
    }
}
