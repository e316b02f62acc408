/*
 * Builds EventLogger objects for injection. It holds three providers, and on each get() it pulls
 * one value from each and passes them to newInstance, which calls the EventLogger constructor.
 * create() is a static shorthand for the constructor. newInstance builds a logger from ready
 * values without providers.
 */
package de.solvaren.tracker.factories;

import dagger.internal.Factory;

import de.solvaren.tracker.clock.TimeController;
import de.solvaren.tracker.dispatch.ContextProvider;
import de.solvaren.tracker.event.factory.EventStorage;

import javax.inject.Provider;

public final class EventLoggerFactory implements Factory<EventLogger> {
  private final Provider<EventStorage> repositoryProvider;

  private final Provider<TimeController> clockProvider;

  private final Provider<ContextProvider> eventSinkProvider;

  /**
   * Only stores the providers; none of them is asked for a value until get() runs.
   */
  public EventLoggerFactory(Provider<EventStorage> repositoryProvider,
      Provider<TimeController> clockProvider, Provider<ContextProvider> eventSinkProvider) {
    this.repositoryProvider = repositoryProvider;
    this.clockProvider = clockProvider;
    this.eventSinkProvider = eventSinkProvider;
  }

  /**
   * Nothing is cached here, so each call constructs a new EventLogger; TrackerComponentImpl wraps
   * this factory in DoubleCheck so that it keeps one shared logger.
   */
  @Override
  public EventLogger get() {
    return newInstance(repositoryProvider.get(), clockProvider.get(), eventSinkProvider.get());
  }

  public static EventLoggerFactory create(Provider<EventStorage> repositoryProvider,
      Provider<TimeController> clockProvider, Provider<ContextProvider> eventSinkProvider) {
    return new EventLoggerFactory(repositoryProvider, clockProvider, eventSinkProvider);
  }

  public static EventLogger newInstance(EventStorage repository, TimeController clock,
      ContextProvider eventSink) {
    return new EventLogger(repository, clock, eventSink);
  }
}
