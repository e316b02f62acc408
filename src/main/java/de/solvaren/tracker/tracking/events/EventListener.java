/*
 * Receiver that EventDispatcher.dispatch calls once per event.
 */
package de.solvaren.tracker.tracking.events;

import de.solvaren.tracker.internal.core.events.BaseEvent;

public interface EventListener {

  public abstract void onEvent(BaseEvent baseEvent);
}
