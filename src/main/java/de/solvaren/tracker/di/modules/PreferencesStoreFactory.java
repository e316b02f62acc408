/*
 * Supplies the Session object from AppModule.provideSessionStore. It needs no other inputs, and
 * the result is checked for null on each get().
 */
package de.solvaren.tracker.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.solvaren.tracker.settings.Session;

public final class PreferencesStoreFactory implements Factory<Session> {
  private final AppModule module;

  public PreferencesStoreFactory(AppModule module) {
    this.module = module;
  }

  public static Session providePreferencesStore(AppModule instance) {
    // The bound type is Session even though the factory's name says preferences store.
    // DeviceIdentityFactory takes a provider of this same type.
    return Preconditions.checkNotNullFromProvides(instance.provideSessionStore());
  }

  @Override
  public Session get() {
    return providePreferencesStore(module);
  }

  public static PreferencesStoreFactory create(AppModule module) {
    return new PreferencesStoreFactory(module);
  }
}
