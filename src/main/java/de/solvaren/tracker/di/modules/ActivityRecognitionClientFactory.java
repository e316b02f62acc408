/*
 * Builds the Play services ActivityRecognitionClient for injection by handing the Application to
 * ServicesModule.provideActivityRecognitionClient. get() fetches the Application from its provider
 * at call time and then goes through the static provide method. That method turns a null result
 * into an exception.
 */
package de.solvaren.tracker.di.modules;

import android.app.Application;

import com.google.android.gms.location.ActivityRecognitionClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ActivityRecognitionClientFactory implements Factory<ActivityRecognitionClient> {
  private final ServicesModule module;

  private final Provider<Application> applicationProvider;

  public ActivityRecognitionClientFactory(ServicesModule module,
      Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public ActivityRecognitionClient get() {
    // Nothing is stored in this factory, so every get() calls the module method again.
    return provideActivityRecognitionClient(module, applicationProvider.get());
  }

  public static ActivityRecognitionClientFactory create(ServicesModule module,
      Provider<Application> applicationProvider) {
    return new ActivityRecognitionClientFactory(module, applicationProvider);
  }

  public static ActivityRecognitionClient provideActivityRecognitionClient(ServicesModule instance,
      Application context) {
    // checkNotNullFromProvides throws a NullPointerException if the module returns null, so
    // callers never receive a null client.
    return Preconditions.checkNotNullFromProvides(instance.provideActivityRecognitionClient(context));
  }
}
