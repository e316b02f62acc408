package de.solvaren.tracker.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.solvaren.tracker.statemachine.StateMachineFactory;

/**
 * Binds StateMachineFactory via provideStateMachineFactory.
 */
public final class LocationProviderFactory implements Factory<StateMachineFactory> {
  private final ServicesModule module;

  public LocationProviderFactory(ServicesModule module) {
    this.module = module;
  }

  public static StateMachineFactory provideLocationProvider(ServicesModule instance) {
    // Null from the module throws a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(instance.provideStateMachineFactory());
  }

  @Override
  public StateMachineFactory get() {
    return provideLocationProvider(module);
  }

  public static LocationProviderFactory create(ServicesModule module) {
    return new LocationProviderFactory(module);
  }
}
