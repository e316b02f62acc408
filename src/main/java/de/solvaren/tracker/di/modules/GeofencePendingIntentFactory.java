/*
 * Supplies the PendingIntent from IntentModule.provideGeofenceIntent, built from the Application
 * resolved at each get() call, and rejects a null result. It has the same PendingIntent type as
 * ActivityTransitionPendingIntentFactory, so only the module method chosen separates the two.
 */
package de.solvaren.tracker.di.modules;

import android.app.Application;
import android.app.PendingIntent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class GeofencePendingIntentFactory implements Factory<PendingIntent> {
  private final IntentModule module;

  private final Provider<Application> applicationProvider;

  public GeofencePendingIntentFactory(IntentModule module,
      Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public PendingIntent get() {
    return provideGeofencePendingIntent(module, applicationProvider.get());
  }

  public static GeofencePendingIntentFactory create(IntentModule module,
      Provider<Application> applicationProvider) {
    return new GeofencePendingIntentFactory(module, applicationProvider);
  }

  public static PendingIntent provideGeofencePendingIntent(IntentModule instance,
      Application context) {
    // Because the types match, calling a different IntentModule method here would still compile
    // and would hand over a different PendingIntent.
    return Preconditions.checkNotNullFromProvides(instance.provideGeofenceIntent(context));
  }
}
