package de.solvaren.tracker.statemachine

import com.tinder.StateMachine.GraphBuilder
import de.solvaren.tracker.statemachine.Effect.DisableTracking
import de.solvaren.tracker.statemachine.Effect.StopTracking
import de.solvaren.tracker.statemachine.Effect.EnterStandby
import com.tinder.StateMachine.Matcher as EventMatcher

/**
 * Configures the transitions out of the tracking state.
 */
object ConfigureTracking {

    /**
     * Tracking can stop, enter standby or pause; it cannot go idle directly.
     */
    fun configure(receiver: GraphBuilder<State, Event2, Effect>.StateDefinitionBuilder<State.Tracking>) = with(receiver) {
        // TrackingRequested turns tracking off rather than on, leading to Shutdown.
        receiver.on(
            EventMatcher.any(Event2.TrackingRequested::class.java)
        ) {
            transitionTo(State.Shutdown, DisableTracking)
        }
        receiver.on(
            EventMatcher.any(Event2.StandbyRequested::class.java)
        ) {
            // Standby is always reached through Tracking, since Shutdown only ever reaches
            // Tracking.
            transitionTo(State.Standby, EnterStandby)
        }
        receiver.on(
            EventMatcher.any(Event2.PauseRequested::class.java)
        ) {
            // Pausing from Tracking stops tracking, the same effect as pausing from Standby or
            // Idle.
            transitionTo(State.Paused, StopTracking)
        }
    }
}
