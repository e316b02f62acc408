/*
 * Builds the tracker's state machine from the session: it starts in the saved tracking state,
 * registers a configure function per state, and on each valid transition first saves the target
 * state if it should persist, then notifies the listener.
 */
package de.solvaren.tracker.statemachine

import com.tinder.StateMachine
import de.solvaren.tracker.settings.Session
import com.tinder.StateMachine.Matcher as EventMatcher
import com.tinder.StateMachine.Transition as TransitionResult
import com.tinder.StateMachine.Transition.Valid as Transition

class StateMachineFactory {

    fun create(session: Session, listener: TransitionListener): StateMachine<State, Event2, Effect> {
        return StateMachine.create<State, Event2, Effect> {
            initialState(session.trackingState)

            state<State.Shutdown>(EventMatcher.any(State.Shutdown::class.java), ConfigureShutdown::configure)
            state<State.Tracking>(EventMatcher.any(State.Tracking::class.java), ConfigureTracking::configure)
            state<State.Standby>(EventMatcher.any(State.Standby::class.java), ConfigureStandby::configure)
            state<State.Paused>(EventMatcher.any(State.Paused::class.java), ConfigurePaused::configure)
            state<State.Idle>(EventMatcher.any(State.Idle::class.java), ConfigureIdle::configure)

            onTransition { transitionResult: TransitionResult<State, Event2, Effect> ->
                if (transitionResult is Transition) {
                    // Only valid transitions are persisted and reported to the listener.
                    val target: State = transitionResult.toState
                    // Targets whose shouldPersist() is false leave the session's previous state in
                    // place, so the next create starts from that state.
                    if (target.shouldPersist()) {
                        session.trackingState = target
                    }
                    // The listener is called even when the target was not saved.
                    listener.onTransition(transitionResult)
                }
            }
        }
    }

    interface TransitionListener {
        fun onTransition(transition: Transition<State, Event2, Effect>)
    }
}
