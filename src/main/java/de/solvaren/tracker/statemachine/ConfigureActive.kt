package de.solvaren.tracker.statemachine

import de.solvaren.tracker.statemachine.Effect.AlarmEffect
import de.solvaren.tracker.statemachine.Effect.LogEffect
import de.solvaren.tracker.statemachine.Effect.SoundEffect
import de.solvaren.tracker.statemachine.Effect.UploadEffect
import de.solvaren.tracker.statemachine.StateMachine.EventMatcher
import de.solvaren.tracker.statemachine.StateMachine.GraphBuilder

/**
 * Configures the transitions out of the active state.
 */
object ConfigureActive {

    /**
     * Active is the only state from which Escalate is handled.
     */
    fun configure(receiver: GraphBuilder<State, Event, Effect>.StateBuilder<State.Active>) {
        receiver.on(
            EventMatcher.any(Event.Stop::class.java)
        ) {
            fromState, event -> receiver.transitionTo(fromState, State.Stopped, LogEffect)
        }

        receiver.on(
            EventMatcher.any(Event.Pause::class.java)
        ) {
            fromState, event -> receiver.transitionTo(fromState, State.Paused, SoundEffect)
        }

        receiver.on(
            EventMatcher.any(Event.Deactivate::class.java)
        ) {
            // Deactivating uploads before returning to Idle, matching the exit from Escalated.
            fromState, event -> receiver.transitionTo(fromState, State.Idle, UploadEffect)
        }

        receiver.on(
            EventMatcher.any(Event.Escalate::class.java)
        ) {
            // Escalation raises an alarm; leaving Escalated goes back through Deescalate,
            // Deactivate, Pause or Stop.
            fromState, event -> receiver.transitionTo(fromState, State.Escalated, AlarmEffect)
        }
    }
}
