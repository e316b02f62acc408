/*
 * Turns incoming events into ToggleStandby requests with standby off, stamped with the
 * controller's current time. While started, handleEvent routes steps, geofence triggers and
 * activity transitions to their handlers. A geofence with identifier "WAKE_EXIT", an activity
 * transition reporting movement, or enough steps close together each dispatch one request. start
 * clears the step history, and stop only halts handling.
 */
package de.solvaren.tracker.filters;

import de.solvaren.tracker.internal.core.events.BaseEvent;
import de.solvaren.tracker.internal.core.events.batch.AndroidActivityTransition;
import de.solvaren.tracker.internal.core.events.batch.GeofenceTrigger;
import de.solvaren.tracker.internal.core.events.batch.ToggleStandby;
import de.solvaren.tracker.internal.core.events.system.Step;
import de.solvaren.tracker.tracking.events.EventDispatcher;
import de.solvaren.tracker.clock.TimeController;

import java.util.LinkedList;
import java.util.Queue;

public final class EventTransmitter extends EventDispatcher {
  private final TimeController clock;
  private final Queue<Step> recentSteps = new LinkedList<>();
  private final long window;
  private final int stepThreshold;

  public EventTransmitter(TimeController clock, long window, int stepThreshold) {
    this.clock = clock;
    this.window = window;
    this.stepThreshold = stepThreshold;
  }

  /**
   * Assumes input is a GeofenceTrigger; it is only called from onGeofence.
   */
  private boolean isWakeExit(BaseEvent input) {
    return ((GeofenceTrigger) input).getIdentifier().equals("WAKE_EXIT");
  }

  public void start() {
    if (running) {
      return;
    }

    running = true;
    recentSteps.clear();
  }

  public void stop() {
    running = false;
  }

  /**
   * Other event types are ignored, as is everything while stopped.
   */
  public void handleEvent(BaseEvent input) {
    if (!running) {
      return;
    }

    switch (input.getType()) {
      case Step:
        onStep((Step) input);
        break;
      case GeofenceTrigger:
        onGeofence((GeofenceTrigger) input);
        break;
      case AndroidActivityTransition:
        onActivityTransition((AndroidActivityTransition) input);
        break;
    }
  }

  private void onGeofence(GeofenceTrigger geo) {
    if (!isWakeExit(geo)) {
      return;
    }

    long eventTime = clock.currentTime();
    dispatch(new ToggleStandby(eventTime, false, ToggleStandby.Reason.GEOFENCE));
  }

  private void onActivityTransition(AndroidActivityTransition activity) {
    if (!activity.isMoving()) {
      return;
    }

    long eventTime = clock.currentTime();
    dispatch(new ToggleStandby(eventTime, false, ToggleStandby.Reason.ACTIVITY_TRANSITION));
  }

  private void onStep(Step steps) {
    if (!recordStep(steps)) {
      return;
    }

    long eventTime = clock.currentTime();
    dispatch(new ToggleStandby(eventTime, false, ToggleStandby.Reason.STEPS));
  }

  // Keeps only the steps within the window of the newest one; true once enough remain.
  private boolean recordStep(Step steps) {
    recentSteps.add(steps);

    Step firstStep = recentSteps.peek();
    // Drops the oldest steps from the head until the head passes isWithin against the new step or
    // the queue empties.
    while (!recentSteps.isEmpty() && firstStep != null && !steps.isWithin(firstStep, window)) {
      recentSteps.remove();
      firstStep = recentSteps.peek();
    }

    // Example: with stepThreshold 3, the third step inside the window returns true, and every
    // further step while three or more remain dispatches another request.
    return recentSteps.size() >= stepThreshold;
  }
}
