/*
 * Singleton wrapper around a greenrobot EventBus whose methods all synchronize on this instance,
 * so posting and registration never overlap through it; register and unregister check isRegistered
 * first, which makes repeated calls no-ops.
 */
package de.solvaren.tracker.tracking.util;

import android.util.Log;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

@Singleton
public final class EventPublisher {

  @Inject
  public EventPublisher(EventBus eventBus) {
    this.bus = eventBus;
  }

  private final EventBus bus;

  public synchronized void post(Object event) {
    bus.post(event);
  }

  public synchronized void register(Object subscriber) {
    try {
      if (!bus.isRegistered(subscriber)) {
        bus.register(subscriber);
      }
    } catch (EventBusException e) {
      Log.d("SolvaRen", Log.getStackTraceString(e));
    }
  }

  public synchronized void unregister(Object subscriber) {
    if (bus.isRegistered(subscriber)) {
      bus.unregister(subscriber);
    }
  }
}
