/*
 * Base class that fans each event out to its registered listeners, kept in a copy-on-write set, so
 * adding a listener twice has no effect and listeners can be added or removed during a dispatch
 * without disturbing it.
 */
package de.solvaren.tracker.tracking.events;

import de.solvaren.tracker.internal.core.events.BaseEvent;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public abstract class EventDispatcher {
  protected boolean running;
  private final Set<EventListener> listeners = new CopyOnWriteArraySet<EventListener>();

  public void addListener(EventListener listener) {
    this.listeners.add(listener);
  }

  public void removeListener(EventListener listener) {
    this.listeners.remove(listener);
  }

  /**
   * Listeners run on the caller's thread; an exception thrown by one stops delivery to the rest.
   */
  protected void dispatch(BaseEvent event) {
    for (final EventListener el : this.listeners) {
      el.onEvent(event);
    }
  }
}
