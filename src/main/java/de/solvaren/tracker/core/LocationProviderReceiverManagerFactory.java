/*
 * Dagger factory for LocationProviderReceiverManager. It combines the Application, a
 * VersionChecker and a LocationServiceReceiver, each taken from its provider on every get(). No
 * instance is cached here, so each get() constructs a new manager around whatever the providers
 * return at that moment.
 */
package de.solvaren.tracker.core;

import android.app.Application;

import dagger.internal.Factory;

import de.solvaren.tracker.internal.receivers.LocationServiceReceiver;

import javax.inject.Provider;

public final class LocationProviderReceiverManagerFactory implements Factory<LocationProviderReceiverManager> {
  private final Provider<Application> applicationProvider;

  private final Provider<VersionChecker> versionCheckerProvider;

  private final Provider<LocationServiceReceiver> receiverProvider;

  public LocationProviderReceiverManagerFactory(Provider<Application> applicationProvider,
      Provider<VersionChecker> versionCheckerProvider,
      Provider<LocationServiceReceiver> receiverProvider) {
    this.applicationProvider = applicationProvider;
    this.versionCheckerProvider = versionCheckerProvider;
    this.receiverProvider = receiverProvider;
  }

  @Override
  public LocationProviderReceiverManager get() {
    // The argument order must match the constructor: application, then version checker, then
    // receiver.
    return newInstance(applicationProvider.get(), versionCheckerProvider.get(), receiverProvider.get());
  }

  /**
   * Only wraps the providers; nothing is resolved until get() is called.
   */
  public static LocationProviderReceiverManagerFactory create(Provider<Application> applicationProvider,
      Provider<VersionChecker> versionCheckerProvider,
      Provider<LocationServiceReceiver> receiverProvider) {
    return new LocationProviderReceiverManagerFactory(applicationProvider, versionCheckerProvider, receiverProvider);
  }

  /**
   * Builds the manager directly from ready dependencies, bypassing the providers.
   */
  public static LocationProviderReceiverManager newInstance(Application application,
      VersionChecker versionChecker, LocationServiceReceiver receiver) {
    return new LocationProviderReceiverManager(application, versionChecker, receiver);
  }
}
