/*
 * Holds tracking tuning constants behind one shared instance. The private static debug flag, false
 * here and never changed in this class, switches three of the values to smaller settings.
 */
package de.solvaren.tracker.tracking.util;

public final class TrackingConfig {

  private TrackingConfig() {
    
  }

  private static boolean debug = false;

  public final long getClusterTimeout() {
    // Worked out: 3 × 5000 = 15000 with debug, otherwise 7 × 60000 = 420000.
    return debug ? 3 * 5000L : 7 * 60000L;
  }

  public final long getActiveInterval() {
    // 60000 / 2 = 30000 with debug, otherwise 60000 × 2 = 120000.
    return debug ? 60000L / 2 : 60000L * 2;
  }

  public final int getStepThreshold() {
    // Integer arithmetic: 60 × 2 / 3 = 40 with debug, otherwise 120.
    return debug ? 60 * 2 / 3 : 60 * 2;
  }

  public final int getRetryCount() {
    return 10;
  }

  public final int getBatchLimit() {
    return 50;
  }

  public final long getLocationInterval() {
    return 5000L;
  }

  public final int getClusterRadius() {
    return 100;
  }

  public final int getQueueSize() {
    return 100;
  }

  public final long getStepWindow() {
    return 60000L * 2;
  }

  public static final TrackingConfig INSTANCE = new TrackingConfig();
}
