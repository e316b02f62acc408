package de.solvaren.tracker.settings

import de.solvaren.tracker.internal.core.events.batch.Connectivity
import de.solvaren.tracker.internal.core.events.batch.ToggleTracking
import de.solvaren.tracker.statemachine.State

/**
 * The tracker's persisted session; every property has a getter and a setter.
 */
interface Session {
    /**
     * Only these three are nullable. Every other property always holds a value.
     */
    var accessToken: String?

    var deviceId: String?

    var encryptedDbPassphrase: String?

    /**
     * Takes a state machine State, not coordinates; latitude and longitude have their own
     * properties.
     */
    var trackingState: State

    var isTrackingActive: Boolean

    var eventBatchSequentialId: Long

    var currentLatitude: Double

    var currentLongitude: Double

    /**
     * Non-null, so a value must exist even when tracking was never interrupted.
     */
    var interruptionReason: ToggleTracking.Reason

    var connectivityStatus: Connectivity.Status

    var activityTransitionTimeNano: Long

    var trackerCheckerWorkerVersion: Int

    var batteryCheckerWorkerVersion: Int

    var eventBatchTransmitterWorkerVersion: Int
}
