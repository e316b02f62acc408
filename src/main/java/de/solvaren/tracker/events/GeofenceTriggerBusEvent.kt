/*
 * Bus event carrying a list of GeofenceTrigger values, visible only within the module.
 */
package de.solvaren.tracker.events

import de.solvaren.tracker.internal.core.events.batch.GeofenceTrigger

internal data class GeofenceTriggerBusEvent(val geofenceTriggerList: List<GeofenceTrigger>)
