package de.solvaren.tracker.persistence.preferences

import android.app.Application
import android.content.Context
import kotlin.properties.ReadWriteProperty

/**
 * Base for property delegates that read and write one key in the shared "solvaren_tracker"
 * preferences file.
 */
abstract class PreferenceDelegate<T>(
    private val app: Application,
    private val key: Int
) : ReadWriteProperty<Any, T> {

    protected val prefs by lazy { app.getSharedPreferences("solvaren_tracker", Context.MODE_PRIVATE) }

    // Preference key, resolved from the string resource id
    protected val storedValue by lazy { app.getString(key) }
}
