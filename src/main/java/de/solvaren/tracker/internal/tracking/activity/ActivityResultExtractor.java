/*
 * Singleton wrapper around the static ActivityTransitionResult helpers. Callers can receive it as
 * an injected instance and, for example in tests, replace it, instead of calling the statics
 * directly.
 */
package de.solvaren.tracker.internal.tracking.activity;

import android.content.Intent;

import com.google.android.gms.location.ActivityTransitionResult;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public final class ActivityResultExtractor {
  @Inject
  public ActivityResultExtractor() {}
  /**
   * The receiver in this package calls this only after hasResult returned true.
   */
  public ActivityTransitionResult extractResult(Intent intent) {
    return ActivityTransitionResult.extractResult(intent);
  }

  public boolean hasResult(Intent intent) {
    return ActivityTransitionResult.hasResult(intent);
  }
}
