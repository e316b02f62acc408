package de.solvaren.tracker.di.modules;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import de.solvaren.tracker.crypto.KeyStoreManager;

/**
 * Binds KeyStoreManager through provideSystemBroadcaster; the factory name matches neither.
 */
public final class TrackingServiceFactory implements Factory<KeyStoreManager> {
  private final AppModule module;

  private final Provider<Application> applicationProvider;

  public TrackingServiceFactory(AppModule module, Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public KeyStoreManager get() {
    // Calls the module with the Application on every get(), without caching.
    return provideTrackingService(module, applicationProvider.get());
  }

  public static TrackingServiceFactory create(AppModule module,
      Provider<Application> applicationProvider) {
    return new TrackingServiceFactory(module, applicationProvider);
  }

  /**
   * A null manager throws here.
   */
  public static KeyStoreManager provideTrackingService(AppModule instance, Application context) {
    return Preconditions.checkNotNullFromProvides(instance.provideSystemBroadcaster(context));
  }
}
