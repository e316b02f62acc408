package de.solvaren.tracker.shared.util.config

import de.solvaren.tracker.tracking.util.TrackingConfig

internal object GeofenceConstants {

    /**
     * Radius in metres of the wake-up geofence, the same as a stay cluster's, so leaving the place
     * where the tracker went to standby wakes it up.
     */
    fun geofenceRadius(): Int {
        // Read on every call rather than stored here.
        return TrackingConfig.INSTANCE.clusterRadius
    }
}
