package de.solvaren.tracker

/**
 * Base of every event the tracker hands to SolvaRen.Callback.
 */
abstract class Event {
    /**
     * Each concrete event states which EventType it is.
     */
    abstract val type: EventType
}
