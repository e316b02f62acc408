/*
 * Bus event announcing an automatic start, together with its Reason.
 */
package de.solvaren.tracker.events

import de.solvaren.tracker.Reason

data class AutoStartBusEvent(val reason: Reason)
