/*
 * Dagger factory that obtains a PackageManager through the module's providePackageManager, passing
 * the Application resolved on each get(). A null from the module is rejected.
 */
package de.solvaren.tracker.di.modules;

import android.app.Application;
import android.content.pm.PackageManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PackageManagerFactory implements Factory<PackageManager> {
  private final AppModule2 module;

  private final Provider<Application> applicationProvider;

  public PackageManagerFactory(AppModule2 module, Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public PackageManager get() {
    // The module method runs on every call; the factory caches nothing.
    return providePackageManager(module, applicationProvider.get());
  }

  public static PackageManagerFactory create(AppModule2 module,
      Provider<Application> applicationProvider) {
    return new PackageManagerFactory(module, applicationProvider);
  }

  /**
   * checkNotNullFromProvides throws a NullPointerException if the module returns null.
   */
  public static PackageManager providePackageManager(AppModule2 instance, Application application) {
    return Preconditions.checkNotNullFromProvides(instance.providePackageManager(application));
  }
}
