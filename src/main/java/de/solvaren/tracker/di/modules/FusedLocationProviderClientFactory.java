/*
 * Supplies the Play services FusedLocationProviderClient from
 * ServicesModule.provideFusedLocationClient, given the Application. get() fetches the Application
 * from its provider when called, so no client is built when the factory is created. The static
 * method makes sure the result is not null.
 */
package de.solvaren.tracker.di.modules;

import android.app.Application;

import com.google.android.gms.location.FusedLocationProviderClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class FusedLocationProviderClientFactory implements Factory<FusedLocationProviderClient> {
  private final ServicesModule module;

  private final Provider<Application> applicationProvider;

  public FusedLocationProviderClientFactory(ServicesModule module,
      Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public FusedLocationProviderClient get() {
    // Each call goes back to the module, and nothing is stored in this factory.
    return provideFusedLocationProviderClient(module, applicationProvider.get());
  }

  public static FusedLocationProviderClientFactory create(ServicesModule module,
      Provider<Application> applicationProvider) {
    return new FusedLocationProviderClientFactory(module, applicationProvider);
  }

  public static FusedLocationProviderClient provideFusedLocationProviderClient(
      ServicesModule instance, Application context) {
    // The module method is named provideFusedLocationClient, not the same name as this static
    // method. A null return becomes a NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideFusedLocationClient(context));
  }
}
