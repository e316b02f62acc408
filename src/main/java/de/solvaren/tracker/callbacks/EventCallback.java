/*
 * Receives one Event at a time through onEvent.
 */
package de.solvaren.tracker.callbacks;

import de.solvaren.tracker.Event;

public interface EventCallback {
    void onEvent(Event event);
}
