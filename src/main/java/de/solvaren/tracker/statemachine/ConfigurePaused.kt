package de.solvaren.tracker.statemachine

import de.solvaren.tracker.statemachine.Effect.LogEffect
import de.solvaren.tracker.statemachine.Effect.NotifyEffect
import de.solvaren.tracker.statemachine.StateMachine.EventMatcher
import de.solvaren.tracker.statemachine.StateMachine.GraphBuilder

/**
 * Configures the transitions out of the paused state.
 */
object ConfigurePaused {

    /**
     * Paused never returns straight to Active or Escalated; Resume always lands in Idle.
     */
    fun configure(receiver: GraphBuilder<State, Event, Effect>.StateBuilder<State.Paused>) {
        receiver.on(
            EventMatcher.any(Event.Stop::class.java)
        ) { fromState, event -> receiver.transitionTo(fromState, State.Stopped, LogEffect)
        }
        // Resume sends a notification, unlike the other ways into Idle.
        receiver.on(
            EventMatcher.any(Event.Resume::class.java)
        ) { fromState, event -> receiver.transitionTo(fromState, State.Idle, NotifyEffect)
        }
    }
}
