package de.solvaren.tracker.tracking.mapping;

import com.google.android.gms.location.ActivityTransition;
import com.google.android.gms.location.DetectedActivity;

import de.solvaren.tracker.internal.core.events.batch.AndroidActivityTransition;
import de.solvaren.tracker.internal.core.events.batch.AndroidActivityTransition.Activity;
import de.solvaren.tracker.internal.core.events.batch.AndroidActivityTransition.Transition;

/**
 * Stateless singleton translating platform integer codes into the batch event enums.
 */
public final class ActivityMapper {
  public static final ActivityMapper INSTANCE = new ActivityMapper();

  // Maps numeric activity type codes; unlisted codes are UNKNOWN.
  public final AndroidActivityTransition.Activity toActivity(int value) {
    // ON_FOOT and TILTING map to UNKNOWN on purpose, and so do gaps such as 4 and 6 or any negative
    // value; no input throws.
    switch (value) {
      case DetectedActivity.IN_VEHICLE: return Activity.IN_VEHICLE;
      case DetectedActivity.ON_BICYCLE: return Activity.ON_BICYCLE;
      case DetectedActivity.ON_FOOT: return Activity.UNKNOWN;
      case DetectedActivity.STILL: return Activity.STILL;
      case DetectedActivity.TILTING: return Activity.UNKNOWN;
      case DetectedActivity.WALKING: return Activity.WALKING;
      case DetectedActivity.RUNNING: return Activity.RUNNING;
    }

    return Activity.UNKNOWN;
  }

  /**
   * Only ENTER and EXIT are recognised; every other value yields Transition.UNKNOWN rather than
   * failing.
   */
  public final Transition toTransition(int value) {
    switch (value) {
      case ActivityTransition.ACTIVITY_TRANSITION_ENTER: return Transition.ENTER;
      case ActivityTransition.ACTIVITY_TRANSITION_EXIT: return Transition.EXIT;
    }
    return Transition.UNKNOWN;
  }

  private ActivityMapper() {
  }
}
