package de.solvaren.tracker.tracking.mapping;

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
    // Codes 2 and 5 map to UNKNOWN on purpose, and so do gaps such as 4 and 6 or any negative
    // value; no input throws.
    switch (value) {
      case 0: return Activity.IN_VEHICLE;
      case 1: return Activity.ON_BICYCLE;
      case 2: return Activity.UNKNOWN;
      case 3: return Activity.STILL;
      case 5: return Activity.UNKNOWN;
      case 7: return Activity.WALKING;
      case 8: return Activity.RUNNING;
    }

    return Activity.UNKNOWN;
  }

  /**
   * Only 0 and 1 are recognised; every other value yields Transition.UNKNOWN rather than failing.
   */
  public final Transition toTransition(int value) {
    switch (value) {
      case 0: return Transition.ENTER;
      case 1: return Transition.EXIT;
    }
    return Transition.UNKNOWN;
  }

  private ActivityMapper() {
  }
}
