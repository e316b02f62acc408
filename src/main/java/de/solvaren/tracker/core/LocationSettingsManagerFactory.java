/*
 * Dagger factory for LocationSettingsManager. On each get() it resolves a LocationManager and a
 * SettingsClientProvider and hands them to the constructor. It caches nothing, so every call
 * yields a fresh manager.
 */
package de.solvaren.tracker.core;

import android.location.LocationManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LocationSettingsManagerFactory implements Factory<LocationSettingsManager> {
  private final Provider<LocationManager> locationManagerProvider;

  /**
   * The field is named for a config but holds the SettingsClientProvider provider passed as the
   * manager's second argument.
   */
  private final Provider<SettingsClientProvider> locationConfigProvider;

  public LocationSettingsManagerFactory(Provider<LocationManager> locationManagerProvider,
      Provider<SettingsClientProvider> locationConfigProvider) {
    this.locationManagerProvider = locationManagerProvider;
    this.locationConfigProvider = locationConfigProvider;
  }

  @Override
  public LocationSettingsManager get() {
    return newInstance(locationManagerProvider.get(), locationConfigProvider.get());
  }

  /**
   * Stores the providers only; resolution waits until get().
   */
  public static LocationSettingsManagerFactory create(Provider<LocationManager> locationManagerProvider,
      Provider<SettingsClientProvider> locationConfigProvider) {
    return new LocationSettingsManagerFactory(locationManagerProvider, locationConfigProvider);
  }

  /**
   * Direct construction for callers that already hold both dependencies.
   */
  public static LocationSettingsManager newInstance(LocationManager locationManager,
      SettingsClientProvider locationConfig) {
    return new LocationSettingsManager(locationManager, locationConfig);
  }
}
