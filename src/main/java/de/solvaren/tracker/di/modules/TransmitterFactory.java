/*
 * Produces the EventTransmitter by passing the TimeController resolved at call time to
 * ServicesModule.provideEventTransmitter. get() resolves the clock on every call and goes through
 * the static provideTransmitter. Callers may also use that method directly with a module and a
 * clock they already have.
 */
package de.solvaren.tracker.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import de.solvaren.tracker.filters.EventTransmitter;
import de.solvaren.tracker.clock.TimeController;

/**
 * Binds EventTransmitter through provideEventTransmitter with the shared clock.
 */
public final class TransmitterFactory implements Factory<EventTransmitter> {
  private final ServicesModule module;

  /**
   * Looked up inside get(), not in the constructor, so no clock is built until an EventTransmitter
   * is requested.
   */
  private final Provider<TimeController> clockProvider;

  public TransmitterFactory(ServicesModule module, Provider<TimeController> clockProvider) {
    this.module = module;
    this.clockProvider = clockProvider;
  }

  @Override
  public EventTransmitter get() {
    return provideTransmitter(module, clockProvider.get());
  }

  public static TransmitterFactory create(ServicesModule module,
      Provider<TimeController> clockProvider) {
    return new TransmitterFactory(module, clockProvider);
  }

  public static EventTransmitter provideTransmitter(ServicesModule instance, TimeController clock) {
    // Null from provideEventTransmitter is turned into a NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideEventTransmitter(clock));
  }
}
