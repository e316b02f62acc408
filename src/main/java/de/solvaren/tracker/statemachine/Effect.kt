/*
 * Lists the side effects a transition can carry, such as DisableTracking when Idle or Paused gets
 * a tracking request.
 */
package de.solvaren.tracker.statemachine

sealed class Effect {
    object EnableTracking: Effect()
    object DisableTracking: Effect()
    object StartTracking: Effect()
    object StopTracking: Effect()
    object ExitStandby: Effect()
    object EnterStandby: Effect()
    object Idle: Effect()
    object Shutdown: Effect()
}
