/*
 * Answers OS-level questions by comparing Build.VERSION.SDK_INT with fixed version codes.
 * isUnsupported always returns false.
 */
package de.solvaren.tracker.core;

import android.os.Build;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public final class VersionChecker {
  @Inject
  public VersionChecker() {}

  public final boolean isUnsupported() {
    return false;
  }

  public final boolean isMarshmallowOrLater() {
    return isSdkAtLeast(Build.VERSION_CODES.M);
  }

  public final boolean isQOrLater() {
    return isSdkAtLeast(Build.VERSION_CODES.Q);
  }

  public final boolean isOreoOrLater() {
    return isSdkAtLeast(Build.VERSION_CODES.O);
  }

  /**
   * The bound is inclusive: a device on API 29 equals VERSION_CODES.Q, so isQOrLater returns true.
   */
  private boolean isSdkAtLeast(int targetSdk) {
    return Build.VERSION.SDK_INT >= targetSdk;
  }
}
