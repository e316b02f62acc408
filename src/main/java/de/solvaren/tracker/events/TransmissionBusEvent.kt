/*
 * Bus event wrapping a single TransmissionEvent.
 */
package de.solvaren.tracker.events

import de.solvaren.tracker.TransmissionEvent

data class TransmissionBusEvent(val transmission: TransmissionEvent)
