/*
 * Creates the DeviceIdentity by calling AppModule.provideIdentity with four inputs: the
 * Application, a PackageManager, the Session and an IdGenerator. Each get() resolves all four
 * providers in that order and passes the results straight through. The static
 * provideDeviceIdentity can also be called with values already in hand, and it rejects a null
 * result.
 */
package de.solvaren.tracker.di.modules;

import android.app.Application;
import android.content.pm.PackageManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import de.solvaren.tracker.settings.Session;
import de.solvaren.tracker.internal.commons.identity.DeviceIdentity;
import de.solvaren.tracker.internal.commons.identity.IdGenerator;

public final class DeviceIdentityFactory implements Factory<DeviceIdentity> {
  private final AppModule module;

  private final Provider<Application> applicationProvider;

  private final Provider<PackageManager> packageManagerProvider;

  /**
   * Supplies the Session, which provideIdentity receives as its third argument.
   */
  private final Provider<Session> configProvider;

  /**
   * Supplies the IdGenerator, which provideIdentity receives last.
   */
  private final Provider<IdGenerator> identityProvider;

  public DeviceIdentityFactory(AppModule module, Provider<Application> applicationProvider,
      Provider<PackageManager> packageManagerProvider, Provider<Session> configProvider,
      Provider<IdGenerator> identityProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.packageManagerProvider = packageManagerProvider;
    this.configProvider = configProvider;
    this.identityProvider = identityProvider;
  }

  @Override
  public DeviceIdentity get() {
    // All four providers are resolved before the module method runs, on every call.
    return provideDeviceIdentity(module, applicationProvider.get(), packageManagerProvider.get(), configProvider.get(), identityProvider.get());
  }

  public static DeviceIdentityFactory create(AppModule module,
      Provider<Application> applicationProvider, Provider<PackageManager> packageManagerProvider,
      Provider<Session> configProvider,
      Provider<IdGenerator> identityProvider) {
    return new DeviceIdentityFactory(module, applicationProvider, packageManagerProvider, configProvider, identityProvider);
  }

  public static DeviceIdentity provideDeviceIdentity(AppModule instance, Application context,
      PackageManager packageManager, Session config, IdGenerator identity) {
    // If provideIdentity returns null, a NullPointerException is thrown here.
    return Preconditions.checkNotNullFromProvides(instance.provideIdentity(context, packageManager, config, identity));
  }
}
