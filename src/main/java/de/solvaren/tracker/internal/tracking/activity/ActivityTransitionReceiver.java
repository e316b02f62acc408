/*
 * Handles broadcasts carrying the tracker's activity-transition action and injects its
 * dependencies. When the intent contains an ActivityTransitionResult, it wraps the result in an
 * ActivityTransitionBusEvent and posts that to the event publisher. Any other action, or a missing
 * one, is ignored.
 */
package de.solvaren.tracker.internal.tracking.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.location.ActivityTransitionResult;

import de.solvaren.tracker.tracking.util.EventPublisher;
import de.solvaren.tracker.di.Tracker;
import de.solvaren.tracker.events.ActivityTransitionBusEvent;

import javax.inject.Inject;

public final class ActivityTransitionReceiver extends BroadcastReceiver {

  @Inject protected ActivityResultExtractor resultExtractor;

  @Inject protected EventPublisher eventSink;

  @Override
  public void onReceive(Context context, Intent intent) {
    if (intent != null
        && intent.getAction() != null
        && intent.getAction().equals("de.solvaren.tracker.action.ACTIVITY_TRANSITION")) {
      // Must come before the next line, because resultExtractor and eventSink are unset until
      // injection.
      Tracker.getInstance().inject(this);

      // Intents with the right action but no result are dropped silently. extractResult is reached
      // only when a result is present.
      if (resultExtractor.hasResult(intent)) {
        ActivityTransitionResult result = resultExtractor.extractResult(intent);

        ActivityTransitionBusEvent busEvent = new ActivityTransitionBusEvent(result);
        eventSink.post(busEvent);
      }
    }
  }
}
