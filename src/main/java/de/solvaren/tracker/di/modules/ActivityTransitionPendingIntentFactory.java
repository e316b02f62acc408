/*
 * Supplies the PendingIntent that IntentModule.provideActivityTransitionIntent builds from the
 * Application the provider yields on each get() call. The static providePendingIntent does the
 * work and rejects a null result, so code holding a module and a context can call it without a
 * factory instance.
 */
package de.solvaren.tracker.di.modules;

import android.app.Application;
import android.app.PendingIntent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ActivityTransitionPendingIntentFactory implements Factory<PendingIntent> {
  private final IntentModule module;

  private final Provider<Application> applicationProvider;

  public ActivityTransitionPendingIntentFactory(IntentModule module,
      Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public PendingIntent get() {
    return providePendingIntent(module, applicationProvider.get());
  }

  public static ActivityTransitionPendingIntentFactory create(IntentModule module,
      Provider<Application> applicationProvider) {
    return new ActivityTransitionPendingIntentFactory(module, applicationProvider);
  }

  public static PendingIntent providePendingIntent(IntentModule instance, Application context) {
    // GeofencePendingIntentFactory also produces a PendingIntent from IntentModule, so the module
    // method named here is all that tells the two bindings apart.
    return Preconditions.checkNotNullFromProvides(instance.provideActivityTransitionIntent(context));
  }
}
