package de.solvaren.tracker.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.solvaren.tracker.clock.TimeController;

/**
 * Binds TimeController through provideTimeController; the Dispatcher name does not match the type.
 */
public final class DispatcherFactory implements Factory<TimeController> {
  private final TrackerModule module;

  public DispatcherFactory(TrackerModule module) {
    this.module = module;
  }

  /**
   * Several factories use this clock, so a null here fails all of them.
   */
  public static TimeController provideDispatcher(TrackerModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideTimeController());
  }

  @Override
  public TimeController get() {
    return provideDispatcher(module);
  }

  public static DispatcherFactory create(TrackerModule module) {
    return new DispatcherFactory(module);
  }
}
