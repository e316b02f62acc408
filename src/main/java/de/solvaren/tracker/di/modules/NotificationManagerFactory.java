/*
 * Dagger factory that obtains a NotificationManager from the module's provideNotificationManager,
 * using the Application resolved on every get(). A null result from the module fails at once.
 */
package de.solvaren.tracker.di.modules;

import android.app.Application;
import android.app.NotificationManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NotificationManagerFactory implements Factory<NotificationManager> {
  private final AppModule2 module;

  private final Provider<Application> applicationProvider;

  public NotificationManagerFactory(AppModule2 module, Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public NotificationManager get() {
    // Delegates on each call and keeps no instance between calls.
    return provideNotificationManager(module, applicationProvider.get());
  }

  public static NotificationManagerFactory create(AppModule2 module,
      Provider<Application> applicationProvider) {
    return new NotificationManagerFactory(module, applicationProvider);
  }

  /**
   * Throws a NullPointerException if the module returns null, so injected code never sees a null
   * manager.
   */
  public static NotificationManager provideNotificationManager(AppModule2 instance,
      Application application) {
    return Preconditions.checkNotNullFromProvides(instance.provideNotificationManager(application));
  }
}
