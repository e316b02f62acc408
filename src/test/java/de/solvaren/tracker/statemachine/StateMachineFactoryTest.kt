package de.solvaren.tracker.statemachine

import com.tinder.StateMachine
import de.solvaren.tracker.settings.Session
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.Host

/**
 * The transition graph, on the tracker's own session: every state against every request.
 */
@RunWith(RobolectricTestRunner::class)
class StateMachineFactoryTest {
    companion object {
        @BeforeClass @JvmStatic fun keyStore() = Host.installKeyStore()
    }

    @get:Rule val host = Host.rule()

    /**
     * 5 states by 9 requests makes 45 cases, each on a fresh machine.
     */
    private val states = listOf(State.Shutdown, State.Tracking, State.Standby, State.Idle, State.Paused)
    private val requests = listOf(
        Event2.TrackingRequested, Event2.StopRequested, Event2.PauseRequested, Event2.WakeUpRequested,
        Event2.ResetRequested, Event2.ResumeRequested, Event2.StandbyRequested, Event2.DeepStandbyRequested, Event2.IdleRequested,
    )

    /** The allowed transitions; every other pair is ignored. */
    private val graph: Map<Pair<State, Event2>, Pair<State, Effect?>> = mapOf(
        (State.Shutdown to Event2.ResetRequested) to (State.Tracking to Effect.EnableTracking),
        (State.Tracking to Event2.TrackingRequested) to (State.Shutdown to Effect.DisableTracking),
        (State.Tracking to Event2.StandbyRequested) to (State.Standby to Effect.EnterStandby),
        (State.Tracking to Event2.PauseRequested) to (State.Paused to Effect.StopTracking),
        (State.Standby to Event2.TrackingRequested) to (State.Shutdown to Effect.DisableTracking),
        (State.Standby to Event2.PauseRequested) to (State.Paused to Effect.StopTracking),
        (State.Standby to Event2.WakeUpRequested) to (State.Tracking to Effect.ExitStandby),
        (State.Standby to Event2.IdleRequested) to (State.Idle to Effect.Idle),
        (State.Idle to Event2.TrackingRequested) to (State.Shutdown to Effect.DisableTracking),
        (State.Idle to Event2.StopRequested) to (State.Standby to null),
        (State.Idle to Event2.PauseRequested) to (State.Paused to Effect.StopTracking),
        (State.Idle to Event2.WakeUpRequested) to (State.Tracking to Effect.ExitStandby),
        (State.Paused to Event2.TrackingRequested) to (State.Shutdown to Effect.DisableTracking),
        (State.Paused to Event2.ResumeRequested) to (State.Tracking to Effect.StartTracking),
    )

    @Test fun everyRequestInEveryState() {
        val session: Session = Host.graph("preferences")
        for (from in states) for (request in requests) {
            val reported = mutableListOf<StateMachine.Transition.Valid<State, Event2, Effect>>()
            // The machine takes its starting state from the session, so it is set before create().
            session.trackingState = from
            // A new machine and listener per case, so nothing carries over from the previous pair.
            val machine = StateMachineFactory().create(session, object : StateMachineFactory.TransitionListener {
                override fun onTransition(transition: StateMachine.Transition.Valid<State, Event2, Effect>) {
                    reported.add(transition)
                }
            })

            machine.transition(request)

            val expected = graph[from to request]
            val case = "$from + ${request.javaClass.simpleName}"
            // A pair missing from the graph leaves the state where it was.
            assertEquals(case, expected?.first ?: from, machine.state)
            // An ignored request reports nothing; an allowed one reports exactly one transition
            // with its side effect, which may be null.
            assertEquals(case, listOfNotNull(expected?.let { from to it }),
                reported.map { it.fromState to (it.toState to it.sideEffect) })
            // Idle passes through and is never kept; every other target is.
            val kept = if (expected == null || expected.first == State.Idle) from else expected.first
            assertEquals(case, kept, session.trackingState)
        }
    }
}
