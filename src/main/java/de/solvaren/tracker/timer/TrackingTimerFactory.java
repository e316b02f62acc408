package de.solvaren.tracker.timer;

import dagger.internal.Factory;

import de.solvaren.tracker.dispatch.ContextProvider;

import javax.inject.Provider;

/**
 * Builds a TrackingTimer from a ContextProvider; each get() creates a new timer.
 */
public final class TrackingTimerFactory implements Factory<TrackingTimer> {
  private final Provider<ContextProvider> contextProviderProvider;

  public TrackingTimerFactory(Provider<ContextProvider> contextProviderProvider) {
    this.contextProviderProvider = contextProviderProvider;
  }

  @Override
  public TrackingTimer get() {
    // The provider is asked on every call and nothing is cached, so each get() returns a new
    // TrackingTimer.
    return newInstance(contextProviderProvider.get());
  }

  public static TrackingTimerFactory create(Provider<ContextProvider> contextProviderProvider) {
    return new TrackingTimerFactory(contextProviderProvider);
  }

  /**
   * Builds a timer straight from a ContextProvider, with no factory or provider needed.
   */
  public static TrackingTimer newInstance(ContextProvider contextProvider) {
    return new TrackingTimer(contextProvider);
  }
}
