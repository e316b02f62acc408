/*
 * Supplies the system PowerManager through AppModule2.providePowerManager, given the Application
 * from its provider. Each get() resolves the Application and calls the module again. The static
 * method turns a null result into a NullPointerException.
 */
package de.solvaren.tracker.di.modules;

import android.app.Application;
import android.os.PowerManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PowerManagerFactory implements Factory<PowerManager> {
  /**
   * This factory depends on AppModule2, not AppModule, so create must be given an instance of that
   * class.
   */
  private final AppModule2 module;

  private final Provider<Application> applicationProvider;

  public PowerManagerFactory(AppModule2 module, Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public PowerManager get() {
    return providePowerManager(module, applicationProvider.get());
  }

  public static PowerManagerFactory create(AppModule2 module,
      Provider<Application> applicationProvider) {
    return new PowerManagerFactory(module, applicationProvider);
  }

  public static PowerManager providePowerManager(AppModule2 instance, Application context) {
    return Preconditions.checkNotNullFromProvides(instance.providePowerManager(context));
  }
}
