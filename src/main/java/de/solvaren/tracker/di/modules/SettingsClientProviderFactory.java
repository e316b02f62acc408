package de.solvaren.tracker.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.solvaren.tracker.core.SettingsClientProvider;

/**
 * Binds SettingsClientProvider via provideSettingsClientProvider.
 */
public final class SettingsClientProviderFactory implements Factory<SettingsClientProvider> {
  private final AppModule2 module;

  public SettingsClientProviderFactory(AppModule2 module) {
    this.module = module;
  }

  public static SettingsClientProvider provideSettingsClientProvider(AppModule2 instance) {
    // The null check runs each call because nothing is cached.
    return Preconditions.checkNotNullFromProvides(instance.provideSettingsClientProvider());
  }

  @Override
  public SettingsClientProvider get() {
    return provideSettingsClientProvider(module);
  }

  public static SettingsClientProviderFactory create(AppModule2 module) {
    return new SettingsClientProviderFactory(module);
  }
}
