package de.solvaren.tracker.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.solvaren.tracker.core.SettingsClientProvider;

/**
 * Binds SettingsClientProvider via provideSettingsClientProvider, despite the StateStore name.
 */
public final class StateStoreFactory implements Factory<SettingsClientProvider> {
  private final SystemServiceModule module;

  public StateStoreFactory(SystemServiceModule module) {
    this.module = module;
  }

  public static SettingsClientProvider provideStateStore(SystemServiceModule instance) {
    // The null check runs each call because nothing is cached.
    return Preconditions.checkNotNullFromProvides(instance.provideSettingsClientProvider());
  }

  @Override
  public SettingsClientProvider get() {
    return provideStateStore(module);
  }

  public static StateStoreFactory create(SystemServiceModule module) {
    return new StateStoreFactory(module);
  }
}
