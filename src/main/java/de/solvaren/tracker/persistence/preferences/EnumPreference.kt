/*
 * Stores a Connectivity.Status as its enum name in a string preference, falling back to the
 * default when nothing is stored or the name matches no constant.
 */
package de.solvaren.tracker.persistence.preferences

import android.app.Application
import androidx.annotation.StringRes
import de.solvaren.tracker.internal.core.events.batch.Connectivity
import kotlin.reflect.KProperty

class EnumPreference(
    app: Application,
    @StringRes prefKeyId: Int,
    private val defaultValue: Connectivity.Status
) : PreferenceDelegate<Connectivity.Status?>(app, prefKeyId) {

    /**
     * valueOf throws for an unknown name and the catch returns the default; for example, a stored
     * name dropped from the enum reads back as defaultValue.
     */
    override fun getValue(thisRef: Any, property: KProperty<*>): Connectivity.Status = try {
        Connectivity.Status.valueOf(
            prefs.getString(storedValue, defaultValue.name) ?: defaultValue.name
        )
    } catch (ex: Exception) {
        defaultValue
    }

    override fun setValue(
        thisRef: Any,
        property: KProperty<*>,
        value: Connectivity.Status?
    ) {
        // A null value clears the stored name, so the next read yields the default.
        val newValue = value?.name
        prefs.edit().putString(storedValue, newValue).apply()
    }
}
