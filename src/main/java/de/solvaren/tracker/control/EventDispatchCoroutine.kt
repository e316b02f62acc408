package de.solvaren.tracker.control

import de.solvaren.tracker.internal.core.events.TrackerEvent

// Stores the event through the controller's repository
suspend fun dispatchEvent(controller: StateController, event: TrackerEvent) {
    // Suspends until the repository has saved the event.
    controller.eventRepository.saveEvent(event)
}
