/*
 * Supplies the system SensorManager through AppModule2.provideSensorManager, using the Application
 * from its provider, and checks the result for null. MotionDetectorFactory takes a SensorManager
 * provider of this type.
 */
package de.solvaren.tracker.di.modules;

import android.app.Application;
import android.hardware.SensorManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SensorManagerFactory implements Factory<SensorManager> {
  private final AppModule2 module;

  private final Provider<Application> applicationProvider;

  public SensorManagerFactory(AppModule2 module, Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public SensorManager get() {
    // The Application is fetched from its provider on each call, not when the factory is
    // constructed.
    return provideSensorManager(module, applicationProvider.get());
  }

  public static SensorManagerFactory create(AppModule2 module,
      Provider<Application> applicationProvider) {
    return new SensorManagerFactory(module, applicationProvider);
  }

  public static SensorManager provideSensorManager(AppModule2 instance, Application context) {
    // A null SensorManager from the module becomes a NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideSensorManager(context));
  }
}
