/*
 * Dagger factory that wraps the EventBus taken from its provider in a new EventPublisher on every
 * get(); the factory itself caches nothing.
 */
package de.solvaren.tracker.tracking.util;

import dagger.internal.Factory;

import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;

public final class EventPublisherFactory implements Factory<EventPublisher> {
  private final Provider<EventBus> busProvider;

  public EventPublisherFactory(Provider<EventBus> busProvider) {
    this.busProvider = busProvider;
  }

  @Override
  public EventPublisher get() {
    return newInstance(busProvider.get());
  }

  public static EventPublisherFactory create(
      Provider<EventBus> busProvider) {
    return new EventPublisherFactory(busProvider);
  }

  /**
   * Lets a caller wrap an EventBus it already holds, with no provider involved.
   */
  public static EventPublisher newInstance(EventBus bus) {
    return new EventPublisher(bus);
  }
}
