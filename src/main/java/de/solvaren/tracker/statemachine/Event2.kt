package de.solvaren.tracker.statemachine

/**
 * Requests the controller sends to the state machine; a state without a handler ignores them.
 */
sealed class Event2 {
    /**
     * Handled in Tracking and Standby, where it leads to Shutdown rather than starting tracking.
     */
    object TrackingRequested : Event2()
    object StopRequested : Event2()
    object PauseRequested : Event2()
    object WakeUpRequested : Event2()
    object ResetRequested : Event2()
    object ResumeRequested : Event2()
    object StandbyRequested : Event2()
    object DeepStandbyRequested : Event2()
    object IdleRequested : Event2()
}
