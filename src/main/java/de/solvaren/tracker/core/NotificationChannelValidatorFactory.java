/*
 * Dagger factory for NotificationChannelValidator. On every get() it pulls the NotificationManager
 * and the VersionChecker from their providers and passes them to the constructor in that order.
 * Nothing is cached, so each call produces a new validator.
 */
package de.solvaren.tracker.core;

import android.app.NotificationManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NotificationChannelValidatorFactory implements Factory<NotificationChannelValidator> {
  private final Provider<NotificationManager> notificationManagerProvider;

  private final Provider<VersionChecker> versionCheckerProvider;

  public NotificationChannelValidatorFactory(Provider<NotificationManager> notificationManagerProvider,
      Provider<VersionChecker> versionCheckerProvider) {
    this.notificationManagerProvider = notificationManagerProvider;
    this.versionCheckerProvider = versionCheckerProvider;
  }

  @Override
  public NotificationChannelValidator get() {
    // Both providers are asked on every call; the factory adds no reuse of its own.
    return newInstance(notificationManagerProvider.get(), versionCheckerProvider.get());
  }

  /**
   * Only wraps the providers; no dependency is resolved at this point.
   */
  public static NotificationChannelValidatorFactory create(
      Provider<NotificationManager> notificationManagerProvider,
      Provider<VersionChecker> versionCheckerProvider) {
    return new NotificationChannelValidatorFactory(notificationManagerProvider, versionCheckerProvider);
  }

  /**
   * Direct construction path for callers that already have both dependencies.
   */
  public static NotificationChannelValidator newInstance(NotificationManager notificationManager,
      VersionChecker versionChecker) {
    return new NotificationChannelValidator(notificationManager, versionChecker);
  }
}
