/*
 * Lazily created singleton TimeSource backed by the device clocks: elapsed time counts
 * milliseconds since boot, including deep sleep, while wall-clock time is epoch milliseconds and
 * can jump when the system time changes.
 */
package de.solvaren.tracker.timer;

import android.os.SystemClock;

import de.solvaren.tracker.clock.TimeSource;

public final class RealTimeSource implements TimeSource {

  private RealTimeSource() {
    
  }

  private static RealTimeSource instance;

  public static RealTimeSource getInstance() {
    if (instance == null) {
      instance = new RealTimeSource();
    }

    return instance;
  }

  @Override
  public long getElapsedTime() {
    return SystemClock.elapsedRealtime();
  }

  @Override
  public long getWallClockTime() {
    return System.currentTimeMillis();
  }
}
