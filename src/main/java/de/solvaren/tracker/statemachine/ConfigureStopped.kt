package de.solvaren.tracker.statemachine

import de.solvaren.tracker.statemachine.Effect.VibrateEffect
import de.solvaren.tracker.statemachine.StateMachine.EventMatcher
import de.solvaren.tracker.statemachine.StateMachine.GraphBuilder

/**
 * Configures the transitions out of the stopped state.
 */
object ConfigureStopped {

    /**
     * Stopped accepts only Start, which always leads to Idle with a vibration.
     */
    fun configure(receiver: GraphBuilder<State, Event, Effect>.StateBuilder<State.Stopped>) {
        receiver.on(
            EventMatcher.any(Event.Start::class.java)
        ) {
            // Start is the only event that leaves Stopped.
            fromState, event -> receiver.transitionTo(fromState, State.Idle, VibrateEffect)
        }
    }
}
