package de.solvaren.tracker.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import de.solvaren.tracker.filters.SleepModule;
import de.solvaren.tracker.clock.TimeController;

/**
 * Binds SleepModule via provideSampler, using the shared TimeController; names differ from types.
 */
public final class EventRepositoryFactory implements Factory<SleepModule> {
  private final ServicesModule module;

  private final Provider<TimeController> clockProvider;

  public EventRepositoryFactory(ServicesModule module, Provider<TimeController> clockProvider) {
    this.module = module;
    this.clockProvider = clockProvider;
  }

  @Override
  public SleepModule get() {
    // Fetches the clock on every call, so the SleepModule gets whichever TimeController the
    // binding yields then.
    return provideEventRepository(module, clockProvider.get());
  }

  public static EventRepositoryFactory create(ServicesModule module,
      Provider<TimeController> clockProvider) {
    return new EventRepositoryFactory(module, clockProvider);
  }

  public static SleepModule provideEventRepository(ServicesModule instance, TimeController clock) {
    // Null throws here.
    return Preconditions.checkNotNullFromProvides(instance.provideSampler(clock));
  }
}
