/*
 * Builds ForegroundServiceConnection for Dagger from the Application, Settings and a
 * WakeLockManager. get() resolves the three providers and passes them to newInstance, which calls
 * the constructor. create wraps the providers in a new factory without resolving any of them.
 */
package de.solvaren.tracker.notification;

import android.app.Application;

import dagger.internal.Factory;

import de.solvaren.tracker.Settings;
import de.solvaren.tracker.core.WakeLockManager;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class ForegroundServiceConnectionFactory implements Factory<ForegroundServiceConnection> {
  private final Provider<Application> applicationProvider;

  private final Provider<Settings> settingsProvider;

  private final Provider<WakeLockManager> wakeLockManagerProvider;

  public ForegroundServiceConnectionFactory(Provider<Application> applicationProvider,
      Provider<Settings> settingsProvider, Provider<WakeLockManager> wakeLockManagerProvider) {
    this.applicationProvider = applicationProvider;
    this.settingsProvider = settingsProvider;
    this.wakeLockManagerProvider = wakeLockManagerProvider;
  }

  // Each call resolves the providers again and constructs a fresh connection object.
  @Override
  public ForegroundServiceConnection get() {
    return newInstance(applicationProvider.get(), settingsProvider.get(), wakeLockManagerProvider.get());
  }

  public static ForegroundServiceConnectionFactory create(Provider<Application> applicationProvider,
      Provider<Settings> settingsProvider, Provider<WakeLockManager> wakeLockManagerProvider) {
    return new ForegroundServiceConnectionFactory(applicationProvider, settingsProvider, wakeLockManagerProvider);
  }

  // Arguments go to the constructor in the order application, settings, wakeLockManager, so code
  // outside Dagger can build one from its own instances.
  public static ForegroundServiceConnection newInstance(Application application, Settings settings,
      WakeLockManager wakeLockManager) {
    return new ForegroundServiceConnection(application, settings, wakeLockManager);
  }
}
