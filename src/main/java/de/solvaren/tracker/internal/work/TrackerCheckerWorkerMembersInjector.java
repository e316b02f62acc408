/*
 * Dagger members injector for TrackerCheckerWorker. It resolves a TimeController and a Messenger
 * from its providers and assigns them to the worker's clock and eventSink fields through two
 * static setters that are also callable on their own.
 */
package de.solvaren.tracker.internal.work;

import dagger.MembersInjector;

import de.solvaren.tracker.callbacks.Messenger;
import de.solvaren.tracker.clock.TimeController;

import javax.inject.Provider;

public final class TrackerCheckerWorkerMembersInjector implements MembersInjector<TrackerCheckerWorker> {
  private final Provider<TimeController> clockProvider;

  private final Provider<Messenger> eventSinkProvider;

  public TrackerCheckerWorkerMembersInjector(Provider<TimeController> clockProvider,
      Provider<Messenger> eventSinkProvider) {
    this.clockProvider = clockProvider;
    this.eventSinkProvider = eventSinkProvider;
  }

  @Override
  public void injectMembers(TrackerCheckerWorker instance) {
    injectClock(instance, clockProvider.get());
    injectEventSink(instance, eventSinkProvider.get());
  }

  public static void injectClock(TrackerCheckerWorker instance, TimeController clock) {
    instance.clock = clock;
  }

  public static void injectEventSink(TrackerCheckerWorker instance, Messenger eventSink) {
    instance.eventSink = eventSink;
  }
}
