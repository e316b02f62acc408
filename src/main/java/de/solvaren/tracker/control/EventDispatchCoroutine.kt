package de.solvaren.tracker.control

import de.solvaren.tracker.internal.core.events.TrackerEvent

// Stores the event through the controller's repository
internal suspend fun dispatchEvent(controller: TrackingController2, event: TrackerEvent) {
    // Suspends until the repository has saved the event.
    controller.eventRepository.saveEvent(event)
}
