package de.solvaren.tracker.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.solvaren.tracker.serialization.EventJson;

/**
 * Binds EventJson via provideDurationCache; the factory name matches neither.
 */
public final class BatteryMonitorFactory implements Factory<EventJson> {
  private final AppModule module;

  public BatteryMonitorFactory(AppModule module) {
    this.module = module;
  }

  public static EventJson provideBatteryMonitor(AppModule instance) {
    // Null is rejected here.
    return Preconditions.checkNotNullFromProvides(instance.provideDurationCache());
  }

  @Override
  public EventJson get() {
    return provideBatteryMonitor(module);
  }

  public static BatteryMonitorFactory create(AppModule module) {
    return new BatteryMonitorFactory(module);
  }
}
