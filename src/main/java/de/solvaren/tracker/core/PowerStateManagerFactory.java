package de.solvaren.tracker.core;

import android.app.Application;
import android.os.PowerManager;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Produces PowerStateManager. It builds a new instance on
 * every get() using three resolved dependencies.
 */
public final class PowerStateManagerFactory implements Factory<PowerStateManager> {
  private final Provider<Application> applicationProvider;

  /**
   * When bound through AppModule2, which is singleton-scoped, every PowerStateManager built here
   * shares one PowerManager.
   */
  private final Provider<PowerManager> powerManagerProvider;

  private final Provider<VersionChecker> versionCheckerProvider;

  /**
   * Only stores the providers; the Application, PowerManager and VersionChecker are first fetched
   * in get().
   */
  public PowerStateManagerFactory(Provider<Application> applicationProvider,
      Provider<PowerManager> powerManagerProvider,
      Provider<VersionChecker> versionCheckerProvider) {
    this.applicationProvider = applicationProvider;
    this.powerManagerProvider = powerManagerProvider;
    this.versionCheckerProvider = versionCheckerProvider;
  }

  @Override
  public PowerStateManager get() {
    // All three providers are resolved in argument order on each call, so every get() yields a
    // distinct PowerStateManager unless the component scopes it.
    return newInstance(applicationProvider.get(), powerManagerProvider.get(), versionCheckerProvider.get());
  }

  public static PowerStateManagerFactory create(Provider<Application> applicationProvider,
      Provider<PowerManager> powerManagerProvider,
      Provider<VersionChecker> versionCheckerProvider) {
    return new PowerStateManagerFactory(applicationProvider, powerManagerProvider, versionCheckerProvider);
  }

  /**
   * Used directly by generated component code, bypassing the providers. Arguments must match the
   * constructor order of PowerStateManager.
   */
  public static PowerStateManager newInstance(Application application, PowerManager powerManager,
      VersionChecker versionChecker) {
    return new PowerStateManager(application, powerManager, versionChecker);
  }
}
