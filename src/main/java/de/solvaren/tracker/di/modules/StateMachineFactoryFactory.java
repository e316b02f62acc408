/*
 * Supplies a StateMachineFactory from ServicesModule.provideStateMachineFactory. With no other
 * inputs, get() just calls the module through the static method, which rejects null.
 */
package de.solvaren.tracker.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.solvaren.tracker.statemachine.StateMachineFactory;

/**
 * Binds StateMachineFactory via provideStateMachineFactory.
 */
public final class StateMachineFactoryFactory implements Factory<StateMachineFactory> {
  private final ServicesModule module;

  public StateMachineFactoryFactory(ServicesModule module) {
    this.module = module;
  }

  public static StateMachineFactory provideStateMachineFactory(ServicesModule instance) {
    // This returns the StateMachineFactory object itself and does not create state machines.
    return Preconditions.checkNotNullFromProvides(instance.provideStateMachineFactory());
  }

  @Override
  public StateMachineFactory get() {
    return provideStateMachineFactory(module);
  }

  public static StateMachineFactoryFactory create(ServicesModule module) {
    return new StateMachineFactoryFactory(module);
  }
}
