package de.solvaren.tracker.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.solvaren.tracker.core.SettingsClientProvider;

/**
 * Binds SettingsClientProvider via provideSettingsClientProvider, despite the StateStore name.
 */
public final class StateStoreFactory implements Factory<SettingsClientProvider> {
  private final AppModule2 module;

  public StateStoreFactory(AppModule2 module) {
    this.module = module;
  }

  public static SettingsClientProvider provideStateStore(AppModule2 instance) {
    // The null check runs each call because nothing is cached.
    return Preconditions.checkNotNullFromProvides(instance.provideSettingsClientProvider());
  }

  @Override
  public SettingsClientProvider get() {
    return provideStateStore(module);
  }

  public static StateStoreFactory create(AppModule2 module) {
    return new StateStoreFactory(module);
  }
}
