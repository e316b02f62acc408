/*
 * Drives a state machine from outside requests and turns its transitions into stored events, bus
 * events and a reconfigured TrackingController. Each request method stores a reason, then fires an
 * Event2; the machine calls back onTransition, which first runs the side effect and then applies
 * the new state. The effect handlers read the reasons stored by the last request, so storing a
 * reason must happen before the transition. start() must run first, because until then
 * stateMachine is null and every request is silently dropped.
 */
package de.solvaren.tracker.control

import de.solvaren.tracker.Settings
import de.solvaren.tracker.tracking.util.EventPublisher
import de.solvaren.tracker.dispatch.ContextProvider
import de.solvaren.tracker.factories.EventLogger
import de.solvaren.tracker.callbacks.Messenger
import de.solvaren.tracker.settings.Session
import de.solvaren.tracker.statemachine.Effect
import de.solvaren.tracker.statemachine.Event2
import de.solvaren.tracker.statemachine.State
import com.tinder.StateMachine
import de.solvaren.tracker.statemachine.StateMachineFactory
import de.solvaren.tracker.statemachine.StateMachineFactory.TransitionListener
import de.solvaren.tracker.clock.TimeController
import de.solvaren.tracker.tracking.mapping.toReason
import de.solvaren.tracker.events.AutoStartBusEvent
import de.solvaren.tracker.events.AutoStopBusEvent
import de.solvaren.tracker.event.factory.EventStorage
import de.solvaren.tracker.internal.core.events.batch.ToggleStandby
import de.solvaren.tracker.internal.core.events.batch.ToggleTracking
import de.solvaren.tracker.internal.core.events.system.MachineStateEvent
import de.solvaren.tracker.internal.receivers.EventForwarder

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

@Singleton
/**
 * Controller that connects statemachine with the component organizer
 */
internal class TrackingController2 @Inject constructor(
    private val componentOrganizer: TrackingController,
    private val stateMachineFactory: StateMachineFactory,
    private val timeController: TimeController,
    internal val eventRepository: EventStorage,
    private val settings: Settings,
    private val session: Session,
    private val messenger: Messenger,
    private val eventBus: EventPublisher,
    private val debugger: EventLogger,
    contextProvider: ContextProvider
) : TransitionListener {

    /**
     * Null until start() runs; each request method uses a safe call, so requests made before
     * start() are ignored.
     */
    private var stateMachine: StateMachine<State, Event2, Effect>? = null
    /**
     * A SupervisorJob keeps one failed save from cancelling the scope and with it later saves.
     */
    private val scope = CoroutineScope(SupervisorJob() + contextProvider.mainContext)

    /**
     * Kept between requests: a standby request leaves this unchanged, so a later tracking effect
     * reuses the last tracking reason.
     */
    private var trackingReason: ToggleTracking.Reason? = null
    private var standbyReason: ToggleStandby.Reason? = null

    init {
        // Every message the tracker sends is handed on to bus subscribers as a MessageEvent.
        messenger.addListener(EventForwarder { eventBus.post(it) })
    }

    private fun stopTracking() {
        // The UNKNOWN fallback only reaches the session; sendTrackingToggle and notifyReasonEvent
        // still do nothing when no tracking reason was ever set.
        val reason = trackingReason ?: ToggleTracking.Reason.UNKNOWN
        session.interruptionReason = reason
        sendTrackingToggle(false)
        notifyReasonEvent(false)
    }

    private fun startTracking() {
        sendTrackingToggle(true)
        notifyReasonEvent(true)
    }

    private fun enterStandby() {
        sendStandbyToggle(true)
    }

    /**
     * Unlike startTracking, this only stores the toggle and posts no AutoStartBusEvent;
     * disableTracking likewise skips the stop bus event.
     */
    private fun enableTracking() {
        sendTrackingToggle(true)
    }

    private fun disableTracking() {
        sendTrackingToggle(false)
    }

    private fun exitStandby() {
        sendStandbyToggle(false)
    }

    fun start() {
        val stateMachine = stateMachineFactory.create(session, this)
        this.stateMachine = stateMachine

        logSettings()
        // Passing the initial state as both old and new state configures the organizer and sends a
        // MachineStateEvent for the starting state, as if a transition had happened. The log then
        // reads, for example, "from: Idle to: Idle".
        applyState(stateMachine.state, stateMachine.state)
    }

    fun requestTracking(reason: ToggleTracking.Reason) {
        trackingReason = reason
        stateMachine?.transition(Event2.TrackingRequested)
    }

    fun stop() {
        stateMachine?.transition(Event2.StopRequested)
    }

    fun pauseTracking(reason: ToggleTracking.Reason) {
        trackingReason = reason
        stateMachine?.transition(Event2.PauseRequested)
    }

    fun requestWakeUp(reason: ToggleStandby.Reason) {
        standbyReason = reason
        stateMachine?.transition(Event2.WakeUpRequested)
    }

    fun requestReset(reason: ToggleTracking.Reason) {
        trackingReason = reason
        stateMachine?.transition(Event2.ResetRequested)
    }

    fun resumeTracking(reason: ToggleTracking.Reason) {
        trackingReason = reason
        stateMachine?.transition(Event2.ResumeRequested)
    }

    fun requestStandby(reason: ToggleStandby.Reason) {
        standbyReason = reason
        stateMachine?.transition(Event2.StandbyRequested)
    }

    fun requestDeepStandby(reason: ToggleStandby.Reason) {
        standbyReason = reason
        stateMachine?.transition(Event2.DeepStandbyRequested)
    }


    override fun onTransition(transition: StateMachine.Transition.Valid<State, Event2, Effect>) {
        val oldState = transition.fromState
        val newState = transition.toState
        // The effect runs before applyState, so toggle events take their timestamps before the
        // MachineStateEvent does, and before the organizer is reconfigured.
        dispatchEffect(transition.sideEffect)
        applyState(oldState, newState)
    }

    fun requestIdle() {
        stateMachine?.transition(Event2.IdleRequested)
    }

    /**
     * Configures the organizer for the new state, sends a MachineStateEvent
     * and writes the debug log, in that order.
     */
    private fun applyState(oldState: State, newState: State) {
        // States without a case here leave the organizer as it is, but are still recorded and
        // logged below.
        when (newState) {
            State.Tracking -> componentOrganizer.setupTracking(settings)
            State.Paused -> componentOrganizer.setupPaused(settings)
            State.Idle -> componentOrganizer.setupIdle()
            State.Standby -> componentOrganizer.setupStandby(settings)
            State.Shutdown -> componentOrganizer.shutdown(settings)
            else -> Unit
        }
        recordStateEvent(newState)
        logStateChange(oldState, newState)
    }

    private fun sendTrackingToggle(enable: Boolean) {
        // Without a stored reason nothing is saved, for example a stop effect before any tracking
        // request.
        trackingReason?.let { trackingReason ->
            val event = ToggleTracking(timeController.currentTime(), enable, trackingReason)
            scope.launch {
                eventRepository.saveEvent(event)
            }
        }
    }

    private fun onIdle() {
        // No action for this effect
    }

    private fun dispatchEffect(effect: Effect?) {
        // A transition without a side effect gives null and falls to the else branch.
        when (effect) {
            Effect.EnableTracking -> enableTracking()
            Effect.DisableTracking -> disableTracking()
            Effect.StartTracking -> startTracking()
            Effect.StopTracking -> stopTracking()
            Effect.ExitStandby -> exitStandby()
            Effect.EnterStandby -> enterStandby()
            Effect.Idle -> onIdle()
            Effect.Shutdown -> onShutdown()
            else -> Unit
        }
    }

    private fun sendStandbyToggle(enable: Boolean) {
        standbyReason?.let { reason ->
            val event = ToggleStandby(timeController.currentTime(), enable, reason)
            scope.launch {
                eventRepository.saveEvent(event)
            }
        }

    }

    private fun onShutdown() {
        // No action for this effect
    }

    private fun logStateChange(oldState: State, newState: State) {
        val message = "from: ${oldState.name} to: ${newState.name}"
        debugger.log(EventLogger.Topic.STATE_CHANGE, message)
    }

    private fun logSettings() {
        val wifiOnlyLog = "isWifiOnlyDataTransfer: ${settings.isWifiOnlyDataTransfer}"
        val batteryLog = "isBatterySavingMode: ${settings.isBatterySavingMode}"
        // This yields, for example, "isWifiOnlyDataTransfer: true, isBatterySavingMode: false".
        val message = "$wifiOnlyLog, $batteryLog"
        debugger.log(EventLogger.Topic.SDK_SETTINGS, message)
    }

    private fun recordStateEvent(newState: State) {
        // This is sent through the messenger, whose listener set up in init also passes it on to
        // the event bus.
        val event = MachineStateEvent(timeController.currentTime(), newState)
        messenger.send(event)
    }

    private fun notifyReasonEvent(isStarted: Boolean) {
        // The bus events carry the mapped reason, not the internal ToggleTracking.Reason.
        trackingReason?.let {
            // Every tracking reason maps to a public reason, so start and stop always post.
            val reason = it.toReason()

            if (isStarted) {
                eventBus.post(AutoStartBusEvent(reason))
            } else {
                eventBus.post(AutoStopBusEvent(reason))
            }
        }
    }

}
