package de.solvaren.tracker.statemachine

import de.solvaren.tracker.statemachine.Effect.LogEffect
import de.solvaren.tracker.statemachine.Effect.SoundEffect
import de.solvaren.tracker.statemachine.Effect.StoreEffect
import de.solvaren.tracker.statemachine.StateMachine.EventMatcher
import de.solvaren.tracker.statemachine.StateMachine.GraphBuilder

/**
 * Configures the transitions out of the idle state.
 */
object ConfigureIdle {

    /**
     * Idle can stop, activate or pause; it cannot escalate directly.
     */
    fun configure(receiver: GraphBuilder<State, Event, Effect>.StateBuilder<State.Idle>) {
        receiver.on(
            EventMatcher.any(Event.Stop::class.java)
        ) {
            fromState, event -> receiver.transitionTo(fromState, State.Stopped, LogEffect)
        }
        receiver.on(
            EventMatcher.any(Event.Activate::class.java)
        ) {
            // Activation always leads through Idle, since Stopped only ever reaches Idle.
            fromState, event -> receiver.transitionTo(fromState, State.Active, StoreEffect)
        }
        receiver.on(
            EventMatcher.any(Event.Pause::class.java)
        ) {
            // Pausing from Idle makes a sound, the same effect as pausing from Active or
            // Escalated.
            fromState, event -> receiver.transitionTo(fromState, State.Paused, SoundEffect)
        }
    }
}
