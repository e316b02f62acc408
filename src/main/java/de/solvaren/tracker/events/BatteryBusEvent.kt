/*
 * Bus event carrying a Battery value together with the BatterySettings that accompany it.
 */
package de.solvaren.tracker.events

import de.solvaren.tracker.internal.core.events.batch.Battery
import de.solvaren.tracker.internal.core.events.batch.BatterySettings

data class BatteryBusEvent(val battery: Battery, val batterySettings: BatterySettings)
