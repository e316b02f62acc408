/*
 * Supplies the Play services GeofencingClient through ServicesModule.provideGeofencingClient,
 * passing the Application the provider yields when get() runs.
 */
package de.solvaren.tracker.di.modules;

import android.app.Application;

import com.google.android.gms.location.GeofencingClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class GeofencingClientFactory implements Factory<GeofencingClient> {
  private final ServicesModule module;

  private final Provider<Application> applicationProvider;

  public GeofencingClientFactory(ServicesModule module,
      Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public GeofencingClient get() {
    // The Application is fetched on every call, and the module is asked again each time.
    return provideGeofencingClient(module, applicationProvider.get());
  }

  public static GeofencingClientFactory create(ServicesModule module,
      Provider<Application> applicationProvider) {
    return new GeofencingClientFactory(module, applicationProvider);
  }

  public static GeofencingClient provideGeofencingClient(ServicesModule instance,
      Application context) {
    // A null client from the module becomes a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(instance.provideGeofencingClient(context));
  }
}
