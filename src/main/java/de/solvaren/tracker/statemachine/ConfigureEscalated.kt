package de.solvaren.tracker.statemachine

import de.solvaren.tracker.statemachine.Effect.LogEffect
import de.solvaren.tracker.statemachine.Effect.SoundEffect
import de.solvaren.tracker.statemachine.Effect.SyncEffect
import de.solvaren.tracker.statemachine.Effect.UploadEffect
import de.solvaren.tracker.statemachine.StateMachine.EventMatcher
import de.solvaren.tracker.statemachine.StateMachine.GraphBuilder

/**
 * Configures the transitions out of the escalated state.
 */
object ConfigureEscalated {

    /**
     * Escalated has the same exits as Active except Escalate, plus Deescalate back to Active.
     */
    fun configure(receiver: GraphBuilder<State, Event, Effect>.StateBuilder<State.Escalated>) {
        receiver.on(
            EventMatcher.any(Event.Stop::class.java)
        ) {
            fromState, event -> receiver.transitionTo(fromState, State.Stopped, LogEffect)
        }
        receiver.on(
            EventMatcher.any(Event.Deescalate::class.java)
        ) {
            // Deescalating syncs and returns to Active, not Idle.
            fromState, event -> receiver.transitionTo(fromState, State.Active, SyncEffect)
        }
        receiver.on(
            EventMatcher.any(Event.Pause::class.java)
        ) {
            fromState, event -> receiver.transitionTo(fromState, State.Paused, SoundEffect)
        }

        receiver.on(
            EventMatcher.any(Event.Deactivate::class.java)
        ) {
            // Deactivate skips Active and goes straight to Idle with an upload.
            fromState, event -> receiver.transitionTo(fromState, State.Idle, UploadEffect)
        }
    }
}
