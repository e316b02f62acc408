/*
 * Type tags the event classes report, one per concrete class.
 */
package de.solvaren.tracker

enum class EventType {
    AUTO_START, AUTO_STOP, LOCATION, TRANSMISSION_SUCCESS, TRANSMISSION_ERROR;
}
