package de.solvaren.tracker.timer;

import dagger.internal.Factory;

import de.solvaren.tracker.dispatch.ContextProvider;

import javax.inject.Provider;

/**
 * Despite the name, builds a TrackingTimer from a ContextProvider; each get() creates a new timer.
 */
public final class MonotonicClockFactory implements Factory<TrackingTimer> {
  private final Provider<ContextProvider> timerProvider;

  public MonotonicClockFactory(Provider<ContextProvider> timerProvider) {
    this.timerProvider = timerProvider;
  }

  @Override
  public TrackingTimer get() {
    return newInstance(timerProvider.get());
  }

  public static MonotonicClockFactory create(Provider<ContextProvider> timerProvider) {
    return new MonotonicClockFactory(timerProvider);
  }

  public static TrackingTimer newInstance(ContextProvider timer) {
    return new TrackingTimer(timer);
  }
}
