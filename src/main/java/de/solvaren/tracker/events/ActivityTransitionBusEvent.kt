/*
 * Bus event carrying an activity transition result from the Play services location APIs.
 */
package de.solvaren.tracker.events

import com.google.android.gms.location.ActivityTransitionResult

data class ActivityTransitionBusEvent(val result: ActivityTransitionResult)
