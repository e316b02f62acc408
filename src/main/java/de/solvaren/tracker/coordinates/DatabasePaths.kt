package de.solvaren.tracker.coordinates

import android.app.Application
import java.io.File

/**
 * Helper to get the path to the Tracker database file.
 * @param application android application instance
 * @return absolute path to the database file
 */
fun getTrackerDatabasePath(application: Application): String {
    // noBackupFilesDir keeps the database out of automatic backups.
    val destination = application.noBackupFilesDir
    return destination.absolutePath + File.separator + "de.solvaren.tracker.db"
}
