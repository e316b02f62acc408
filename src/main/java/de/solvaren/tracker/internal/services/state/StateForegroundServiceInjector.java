package de.solvaren.tracker.internal.services.state;


import de.solvaren.tracker.core.NotificationChannelValidator;
import de.solvaren.tracker.clock.TimeController;

/**
 * Setters for StateForegroundService; method names do not match what they set, so go by parameter
 * type.
 */
public final class StateForegroundServiceInjector {
  public static void injectStateManager(
      StateForegroundService instance, NotificationChannelValidator notificationServiceManager) {
    instance.notificationServiceManager = notificationServiceManager;
  }

  /**
   * Despite its name, this sets the TimeController.
   */
  public static void injectEventBus(StateForegroundService instance, TimeController timeController) {
    instance.timeController = timeController;
  }
}
