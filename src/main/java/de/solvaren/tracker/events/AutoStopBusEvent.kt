/*
 * Bus event announcing an automatic stop, together with its Reason.
 */
package de.solvaren.tracker.events

import de.solvaren.tracker.Reason

data class AutoStopBusEvent(val reason: Reason)
