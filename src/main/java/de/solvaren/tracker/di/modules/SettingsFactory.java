/*
 * Exposes the Settings object from ServicesModule.provideSettings, with no other dependencies.
 * Each get() calls the module and rejects null.
 */
package de.solvaren.tracker.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.solvaren.tracker.Settings;

public final class SettingsFactory implements Factory<Settings> {
  private final ServicesModule module;

  public SettingsFactory(ServicesModule module) {
    this.module = module;
  }

  public static Settings provideSettings(ServicesModule instance) {
    // Being static, it can be called with any ServicesModule without a factory.
    return Preconditions.checkNotNullFromProvides(instance.provideSettings());
  }

  @Override
  public Settings get() {
    return provideSettings(module);
  }

  public static SettingsFactory create(ServicesModule module) {
    return new SettingsFactory(module);
  }
}
