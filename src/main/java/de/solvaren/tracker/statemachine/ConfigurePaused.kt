package de.solvaren.tracker.statemachine

import com.tinder.StateMachine.GraphBuilder
import de.solvaren.tracker.statemachine.Effect.DisableTracking
import de.solvaren.tracker.statemachine.Effect.StartTracking
import com.tinder.StateMachine.Matcher as EventMatcher

/**
 * Configures the transitions out of the paused state.
 */
object ConfigurePaused {

    /**
     * Paused never returns straight to Standby or Idle; a resume always lands in Tracking.
     */
    fun configure(receiver: GraphBuilder<State, Event2, Effect>.StateDefinitionBuilder<State.Paused>) = with(receiver) {
        receiver.on(
            EventMatcher.any(Event2.TrackingRequested::class.java)
        ) { transitionTo(State.Shutdown, DisableTracking)
        }
        // Resuming announces the restart, unlike the other ways into Tracking.
        receiver.on(
            EventMatcher.any(Event2.ResumeRequested::class.java)
        ) { transitionTo(State.Tracking, StartTracking)
        }
    }
}
