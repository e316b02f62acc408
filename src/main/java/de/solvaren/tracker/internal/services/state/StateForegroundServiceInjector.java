/*
 * Each method writes one field of the given StateForegroundService instance directly and replaces
 * any earlier value. Neither method checks its argument, so a null passed in is stored as is.
 */
package de.solvaren.tracker.internal.services.state;


import de.solvaren.tracker.core.NotificationChannelValidator;
import de.solvaren.tracker.clock.TimeController;

/**
 * Setters for the injected fields of StateForegroundService.
 */
public final class StateForegroundServiceInjector {
  public static void injectNotificationServiceManager(
      StateForegroundService instance, NotificationChannelValidator notificationServiceManager) {
    instance.notificationServiceManager = notificationServiceManager;
  }

  public static void injectTimeController(StateForegroundService instance, TimeController timeController) {
    instance.timeController = timeController;
  }
}
