/*
 * Supplies the TimeController from TrackerModule.provideTimeController. SleepModuleFactory,
 * TransmitterFactory and MotionDetectorFactory each take this type through a provider.
 */
package de.solvaren.tracker.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.solvaren.tracker.clock.TimeController;

/**
 * Binds TimeController through provideTimeController.
 */
public final class TimeControllerFactory implements Factory<TimeController> {
  private final TrackerModule module;

  public TimeControllerFactory(TrackerModule module) {
    this.module = module;
  }

  public static TimeController provideTimeController(TrackerModule instance) {
    // The clock comes from TrackerModule, while the factories that use it are built from
    // ServicesModule.
    return Preconditions.checkNotNullFromProvides(instance.provideTimeController());
  }

  @Override
  public TimeController get() {
    return provideTimeController(module);
  }

  public static TimeControllerFactory create(TrackerModule module) {
    return new TimeControllerFactory(module);
  }
}
