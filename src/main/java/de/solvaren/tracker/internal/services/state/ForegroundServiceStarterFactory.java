/*
 * Dagger factory that builds a ForegroundServiceStarter from the Application and a
 * ForegroundServiceConnection. Each get call asks both providers for their current values and
 * constructs a new starter through newInstance, without caching it. create is a static alternative
 * to the constructor and only stores the providers.
 */
package de.solvaren.tracker.internal.services.state;

import android.app.Application;

import dagger.internal.Factory;

import de.solvaren.tracker.notification.ForegroundServiceConnection;

import javax.inject.Provider;

public final class ForegroundServiceStarterFactory implements Factory<ForegroundServiceStarter> {

  private final Provider<Application> application;

  private final Provider<ForegroundServiceConnection> stateProvider;

  public ForegroundServiceStarterFactory(
      Provider<Application> application, Provider<ForegroundServiceConnection> stateProvider) {
    this.application = application;
    this.stateProvider = stateProvider;
  }

  @Override
  public ForegroundServiceStarter get() {
    return newInstance(application.get(), stateProvider.get());
  }

  public static ForegroundServiceStarterFactory create(
      Provider<Application> application, Provider<ForegroundServiceConnection> stateProvider) {
    return new ForegroundServiceStarterFactory(application, stateProvider);
  }

  /**
   * Takes already resolved values, so a caller holding them can build a starter without providers.
   * The argument order matches the ForegroundServiceStarter constructor.
   */
  public static ForegroundServiceStarter newInstance(
      Application application, ForegroundServiceConnection connection) {
    return new ForegroundServiceStarter(application, connection);
  }
}
