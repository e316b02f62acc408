package de.solvaren.tracker.persistence.preferences

import android.app.Application
import androidx.annotation.StringRes
import kotlin.reflect.KProperty

class DoublePreference(
    app: Application,
    @StringRes prefKeyId: Int,
    private val defaultValue: Double
) : PreferenceDelegate<Double>(app, prefKeyId) {

    // Stored as the raw bits in a long preference, as SharedPreferences has no double type
    override fun getValue(thisRef: Any, property: KProperty<*>): Double {
        // The default also goes through raw bits, so values round-trip exactly. For example, 1.5
        // is stored as 0x3FF8000000000000 and read back as 1.5.
        return Double.fromBits(prefs.getLong(storedValue, defaultValue.toRawBits()))
    }

    override fun setValue(thisRef: Any, property: KProperty<*>, value: Double) {
        // A long key must never also be written as another type, or getLong on it will fail.
        prefs.edit().putLong(storedValue, value.toRawBits()).apply()
    }
}
