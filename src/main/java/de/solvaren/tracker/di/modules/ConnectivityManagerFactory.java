/*
 * Dagger factory that obtains a ConnectivityManager from the module's provideConnectivityManager.
 * On each get() it resolves the Application and delegates to the module. A null result from the
 * module is rejected rather than passed on.
 */
package de.solvaren.tracker.di.modules;

import android.app.Application;
import android.net.ConnectivityManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ConnectivityManagerFactory implements Factory<ConnectivityManager> {
  private final AppModule2 module;

  private final Provider<Application> applicationProvider;

  public ConnectivityManagerFactory(AppModule2 module,
      Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public ConnectivityManager get() {
    // The Application is resolved anew on each call, and the module method runs every time.
    return provideConnectivityManager(module, applicationProvider.get());
  }

  public static ConnectivityManagerFactory create(AppModule2 module,
      Provider<Application> applicationProvider) {
    return new ConnectivityManagerFactory(module, applicationProvider);
  }

  /**
   * checkNotNullFromProvides throws a NullPointerException if the module returns null, so injected
   * code never receives a null ConnectivityManager.
   */
  public static ConnectivityManager provideConnectivityManager(AppModule2 instance,
      Application application) {
    return Preconditions.checkNotNullFromProvides(instance.provideConnectivityManager(application));
  }
}
