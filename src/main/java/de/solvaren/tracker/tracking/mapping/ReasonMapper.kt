/*
 * Maps internal toggle reasons to the public Reason. FORCE and UNKNOWN both become RESTART, and
 * the other reasons map to the value with the same name.
 */
package de.solvaren.tracker.tracking.mapping

import de.solvaren.tracker.Reason
import de.solvaren.tracker.internal.core.events.batch.ToggleTracking

internal fun ToggleTracking.Reason.toReason(): Reason {
    return when (this) {
        ToggleTracking.Reason.FORCE -> Reason.RESTART
        ToggleTracking.Reason.LOCATION_SERVICE -> Reason.LOCATION_SERVICE
        ToggleTracking.Reason.PERMISSION -> Reason.PERMISSION
        ToggleTracking.Reason.UNKNOWN -> Reason.RESTART
    }
}
