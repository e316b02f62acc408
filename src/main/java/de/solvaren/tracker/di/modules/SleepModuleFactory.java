/*
 * Produces a SleepModule by passing the TimeController resolved at get() time to
 * ServicesModule.provideSleepModule. The static method also works with a clock already in hand. It
 * fails with a NullPointerException if the module returns null.
 */
package de.solvaren.tracker.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import de.solvaren.tracker.filters.SleepModule;
import de.solvaren.tracker.clock.TimeController;

/**
 * Binds SleepModule via provideSleepModule, using the shared TimeController.
 */
public final class SleepModuleFactory implements Factory<SleepModule> {
  private final ServicesModule module;

  /**
   * Resolved on each get(). TransmitterFactory and MotionDetectorFactory take the same
   * TimeController type.
   */
  private final Provider<TimeController> clockProvider;

  public SleepModuleFactory(ServicesModule module, Provider<TimeController> clockProvider) {
    this.module = module;
    this.clockProvider = clockProvider;
  }

  @Override
  public SleepModule get() {
    return provideSleepModule(module, clockProvider.get());
  }

  public static SleepModuleFactory create(ServicesModule module,
      Provider<TimeController> clockProvider) {
    return new SleepModuleFactory(module, clockProvider);
  }

  public static SleepModule provideSleepModule(ServicesModule instance, TimeController clock) {
    // The clock is the only input the module method receives.
    return Preconditions.checkNotNullFromProvides(instance.provideSleepModule(clock));
  }
}
