/*
 * Dagger factory for PermissionChecker. It resolves the Application and the VersionChecker from
 * their providers on every get() and constructs a new checker, caching nothing itself.
 */
package de.solvaren.tracker.core;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PermissionCheckerFactory implements Factory<PermissionChecker> {
  private final Provider<Application> applicationProvider;

  private final Provider<VersionChecker> versionCheckerProvider;

  public PermissionCheckerFactory(Provider<Application> applicationProvider,
      Provider<VersionChecker> versionCheckerProvider) {
    this.applicationProvider = applicationProvider;
    this.versionCheckerProvider = versionCheckerProvider;
  }

  @Override
  public PermissionChecker get() {
    // Provider order follows the constructor: application first, then version checker.
    return newInstance(applicationProvider.get(), versionCheckerProvider.get());
  }

  /**
   * Wraps the providers without resolving them.
   */
  public static PermissionCheckerFactory create(Provider<Application> applicationProvider,
      Provider<VersionChecker> versionCheckerProvider) {
    return new PermissionCheckerFactory(applicationProvider, versionCheckerProvider);
  }

  /**
   * Direct construction for callers that already hold both dependencies.
   */
  public static PermissionChecker newInstance(Application application,
      VersionChecker versionChecker) {
    return new PermissionChecker(application, versionChecker);
  }
}
