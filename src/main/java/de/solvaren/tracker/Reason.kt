/*
 * Causes carried by AutoStartEvent and AutoStopEvent for automatic starts and stops.
 */
package de.solvaren.tracker

enum class Reason {
    RESTART, LOCATION_SERVICE, PERMISSION, KILLED
}
