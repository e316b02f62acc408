/*
 * Receives tracker events, logs them when debugging, and records timestamps in shared preferences.
 * Every event updates lastEvent, and a successful transmission also updates lastTransmitted.
 */
package com.zenrania.sdk.app

import com.zenrania.sdk.service.Logger
import de.solvaren.tracker.Event
import de.solvaren.tracker.SolvaRen
import de.solvaren.tracker.TransmissionEvent
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

object SolvaRenCallback: SolvaRen.Callback {

    private val TAG = SolvaRenCallback::class.java.simpleName

    /**
     * Every event records the time it arrived, formatted in the device time zone, in short style
     * rather than ISO.
     */
    override fun onEvent(event: Event) {
        Logger.logIfDebug(TAG, "GOT EVENT: $event")
        val dtFormatter =  SimpleDateFormat.getDateTimeInstance(
                DateFormat.SHORT, DateFormat.SHORT)
        val tz = TimeZone.getDefault()
        dtFormatter.timeZone = tz
        val now = Date()
        // One string is formatted and reused, so on success both preferences hold an identical
        // timestamp.
        val timestamp = dtFormatter.format(now)
        Changers.sharedPrefs.lastEvent = timestamp
        // Events other than these two only update lastEvent, and errors change no stored value.
        when (event) {
            is TransmissionEvent.Success -> {
                Changers.sharedPrefs.lastTransmitted = timestamp
                Logger.logIfDebug(TAG, "TRANSMISSION SUCCESS")
            }
            is TransmissionEvent.Error -> Logger.logIfDebug(TAG, "TRANSMISSION ERROR")
        }
    }
}
