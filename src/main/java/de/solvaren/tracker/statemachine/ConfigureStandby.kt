package de.solvaren.tracker.statemachine

import com.tinder.StateMachine.GraphBuilder
import de.solvaren.tracker.statemachine.Effect.DisableTracking
import de.solvaren.tracker.statemachine.Effect.ExitStandby
import de.solvaren.tracker.statemachine.Effect.StopTracking
import de.solvaren.tracker.statemachine.Effect.Idle
import com.tinder.StateMachine.Matcher as EventMatcher

/**
 * Configures the transitions out of the standby state.
 */
object ConfigureStandby {

    /**
     * Standby is the only state from which an idle request is handled.
     */
    fun configure(receiver: GraphBuilder<State, Event2, Effect>.StateDefinitionBuilder<State.Standby>) = with(receiver) {
        // TrackingRequested works as an off switch here, as it does in Tracking. Both lead to
        // Shutdown with DisableTracking.
        receiver.on(
            EventMatcher.any(Event2.TrackingRequested::class.java)
        ) {
            transitionTo(State.Shutdown, DisableTracking)
        }

        receiver.on(
            EventMatcher.any(Event2.PauseRequested::class.java)
        ) {
            // Same target and effect as PauseRequested from Tracking.
            transitionTo(State.Paused, StopTracking)
        }

        receiver.on(
            EventMatcher.any(Event2.WakeUpRequested::class.java)
        ) {
            // Waking up leaves standby before returning to Tracking, matching the exit from Idle.
            transitionTo(State.Tracking, ExitStandby)
        }

        receiver.on(
            EventMatcher.any(Event2.IdleRequested::class.java)
        ) {
            // A moving activity starts Idle; leaving Idle goes back through WakeUp, Stop, Pause or
            // a tracking request.
            transitionTo(State.Idle, Idle)
        }
    }
}
