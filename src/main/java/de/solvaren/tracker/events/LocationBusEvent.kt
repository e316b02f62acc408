/*
 * Bus event carrying a single Android Location object.
 */
package de.solvaren.tracker.events

import android.location.Location

data class LocationBusEvent(val location: Location)
