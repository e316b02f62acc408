/*
 * Listens for location provider change broadcasts, injects its dependencies, and reads whether GPS
 * is enabled. It pauses tracking when GPS is off and resumes it when GPS is on, in both cases with
 * reason LOCATION_SERVICE. Two flags keep the same state from being reported twice in a row.
 */
package de.solvaren.tracker.internal.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import de.solvaren.tracker.control.TrackingController2;
import de.solvaren.tracker.core.LocationSettingsManager;
import de.solvaren.tracker.di.Tracker;
import de.solvaren.tracker.internal.core.events.batch.ToggleTracking;

import javax.inject.Inject;

public final class LocationServiceReceiver extends BroadcastReceiver {

  @Inject protected TrackingController2 trackingController;

  @Inject protected LocationSettingsManager locationState;


  /**
   * Both flags start false, so the first handled broadcast sends either a pause or a resume. They
   * live on the instance and only suppress repeats for broadcasts delivered to this same object.
   */
  private boolean enabledSent = false;
  private boolean disabledSent = false;


  private void handleLocationChange() {
    boolean enabled = locationState.isGpsEnabled();
    ToggleTracking.Reason reason = ToggleTracking.Reason.LOCATION_SERVICE;

    // At most one flag is true after any call. Example: GPS off twice pauses once and sets
    // disabledSent, and the second call does nothing. GPS on then resumes and swaps the flags.
    if (!enabled && !disabledSent) {
      trackingController.pauseTracking(reason);

      disabledSent = true;
      enabledSent = false;
    } else if (enabled && !enabledSent) {
      trackingController.resumeTracking(reason);

      enabledSent = true;
      disabledSent = false;
    }
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    if (intent != null
        && intent.getAction() != null
        && intent.getAction().equals(LocationManager.PROVIDERS_CHANGED_ACTION)) {
      Tracker.getInstance().inject(this);

      handleLocationChange();
    }
  }
}
