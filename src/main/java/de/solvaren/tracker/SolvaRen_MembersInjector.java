package de.solvaren.tracker;

import de.solvaren.tracker.tracking.TrackingManager;

/**
 * Static setter for the injected executor of SolvaRen.
 */
public final class SolvaRen_MembersInjector {
  /**
   * This assigns the field directly, so the executor field must stay visible from Java in this
   * package.
   */
  public static void injectExecutor(SolvaRen instance, TrackingManager executor) {
    instance.executor = executor;
  }
}
