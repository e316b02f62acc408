/*
 * Event wrapping one android.location.Location fix, typed as LOCATION.
 */
package de.solvaren.tracker

import android.location.Location

data class LocationEvent(val location: Location) : Event() {
    override val type: EventType
        get() = EventType.LOCATION
}
