/*
 * Dagger factory that obtains a LocationManager through the module's provideLocationManager,
 * passing the Application resolved on every get(). A null from the module fails immediately
 * instead of reaching injected code.
 */
package de.solvaren.tracker.di.modules;

import android.app.Application;
import android.location.LocationManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LocationManagerFactory implements Factory<LocationManager> {
  private final AppModule2 module;

  private final Provider<Application> applicationProvider;

  public LocationManagerFactory(AppModule2 module, Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public LocationManager get() {
    // The module method runs again on every call; nothing is cached here.
    return provideLocationManager(module, applicationProvider.get());
  }

  public static LocationManagerFactory create(AppModule2 module,
      Provider<Application> applicationProvider) {
    return new LocationManagerFactory(module, applicationProvider);
  }

  /**
   * Throws a NullPointerException when the module returns null, instead of injecting null.
   */
  public static LocationManager provideLocationManager(AppModule2 instance,
      Application application) {
    return Preconditions.checkNotNullFromProvides(instance.provideLocationManager(application));
  }
}
