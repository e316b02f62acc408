package de.solvaren.tracker.statemachine

import com.tinder.StateMachine.GraphBuilder
import de.solvaren.tracker.statemachine.Effect.EnableTracking
import com.tinder.StateMachine.Matcher as EventMatcher

/**
 * Configures the transitions out of the shutdown state.
 */
object ConfigureShutdown {

    /**
     * Shutdown accepts only a reset, which always leads to Tracking and enables tracking.
     */
    fun configure(receiver: GraphBuilder<State, Event2, Effect>.StateDefinitionBuilder<State.Shutdown>) = with(receiver) {
        // State.fromInt also yields Shutdown for an unknown stored code, so a reset is how such a
        // session recovers.
        receiver.on(
            EventMatcher.any(Event2.ResetRequested::class.java)
        ) {
            // A reset is the only event that leaves Shutdown.
            transitionTo(State.Tracking, EnableTracking)
        }
    }
}
