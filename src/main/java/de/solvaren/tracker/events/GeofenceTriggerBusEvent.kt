package de.solvaren.tracker.events

import de.solvaren.tracker.internal.core.events.batch.GeofenceTrigger

/**
 * Carries all geofence triggers of one batch together.
 */
data class GeofenceTriggerBusEvent(val geofenceTriggerList: List<GeofenceTrigger>)
