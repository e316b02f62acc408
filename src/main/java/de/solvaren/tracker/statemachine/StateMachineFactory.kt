package de.solvaren.tracker.statemachine

import de.solvaren.tracker.tracking.core.session.Session
import de.solvaren.tracker.statemachine.StateMachine.EventMatcher
import de.solvaren.tracker.statemachine.StateMachine.TransitionResult
import de.solvaren.tracker.statemachine.StateMachine.TransitionResult.Transition

class StateMachineFactory {

    fun create(session: Session, listener: TransitionListener): StateMachine<State, Event, Effect> {
        return StateMachine.create<State, Event, Effect> {
            // The machine resumes from whatever the session last saved, so a restart continues in
            // the persisted state rather than always starting stopped.
            initialState(session.loadState())

            // Each state gets its own builder; an event with no handler for the current state
            // produces no transition here.
            state<State.Stopped>(EventMatcher.any(State.Stopped::class.java), ConfigureStopped::configure)
            state<State.Idle>(EventMatcher.any(State.Idle::class.java), ConfigureIdle::configure)
            state<State.Active>(EventMatcher.any(State.Active::class.java), ConfigureActive::configure)
            state<State.Paused>(EventMatcher.any(State.Paused::class.java), ConfigurePaused::configure)
            state<State.Escalated>(EventMatcher.any(State.Escalated::class.java), ConfigureEscalated::configure)

            onTransition { transitionResult: TransitionResult<State, Event, Effect> ->
                if (transitionResult is Transition) {
                    // Only valid transitions are persisted and reported to the listener.
                    val target: State = transitionResult.toState
                    // States that opt out of persistence are skipped, so after a restart the
                    // machine resumes from the last persisted state instead.
                    if (target.shouldPersist()) {
                        session.saveState(target)
                    }
                    // The listener is told of every transition, persisted or not, and only after
                    // the save has run.
                    listener.onTransition(transitionResult)
                }
            }
        }
    }

    interface TransitionListener {
        fun onTransition(transition: Transition<State, Event, Effect>)
    }
}
