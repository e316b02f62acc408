/*
 * Defines what every tracker event provides: a tracking time in milliseconds, a property map and a
 * Type tag whose internal flag marks system-side kinds.
 */
package de.solvaren.tracker.internal.core.events

import kotlinx.serialization.Serializable

interface BaseEvent {

    val trackedAtMs: Long
    val properties: Map<String, Any>
    val type: Type

    /**
     * Serializable with kotlinx.serialization; internal defaults to false, so only the five
     * entries in the last row carry true.
     */
    @Serializable
    enum class Type(val internal: Boolean = false) {
        Acceleration, AndroidActivityTransition, Battery, BatterySettings, Connectivity, Debug,
        GeofenceCreate, GeofenceTrigger, ToggleStandby, ToggleTracking, Waypoint,

        Cluster(true), MachineState(true), Step(true), Transmission(true), Work(true);
    }
}
