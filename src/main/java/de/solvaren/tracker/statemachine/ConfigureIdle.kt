package de.solvaren.tracker.statemachine

import com.tinder.StateMachine.GraphBuilder
import de.solvaren.tracker.statemachine.Effect.DisableTracking
import de.solvaren.tracker.statemachine.Effect.ExitStandby
import de.solvaren.tracker.statemachine.Effect.StopTracking
import com.tinder.StateMachine.Matcher as EventMatcher

/**
 * Configures the transitions out of the idle state.
 */
object ConfigureIdle {

    /**
     * Idle has the same exits as Standby except the idle request, plus Stop back to Standby.
     */
    fun configure(receiver: GraphBuilder<State, Event2, Effect>.StateDefinitionBuilder<State.Idle>) = with(receiver) {
        receiver.on(
            EventMatcher.any(Event2.TrackingRequested::class.java)
        ) {
            transitionTo(State.Shutdown, DisableTracking)
        }
        receiver.on(
            EventMatcher.any(Event2.StopRequested::class.java)
        ) {
            // Stopping returns to Standby, not Tracking; standby was never left.
            transitionTo(State.Standby)
        }
        receiver.on(
            EventMatcher.any(Event2.PauseRequested::class.java)
        ) {
            transitionTo(State.Paused, StopTracking)
        }

        receiver.on(
            EventMatcher.any(Event2.WakeUpRequested::class.java)
        ) {
            // Waking up skips Standby and goes straight to Tracking, leaving standby.
            transitionTo(State.Tracking, ExitStandby)
        }
    }
}
