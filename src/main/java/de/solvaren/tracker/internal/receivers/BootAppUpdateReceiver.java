/*
 * Reacts to a device boot, to either of two quick-boot power-on actions, or to replacement of this
 * app's package. In those cases it injects its dependencies and asks the tracking controller to
 * wake up with reason RESTART. Any other or missing action is ignored.
 */
package de.solvaren.tracker.internal.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import de.solvaren.tracker.control.TrackingController2;
import de.solvaren.tracker.di.Tracker;
import de.solvaren.tracker.internal.core.events.batch.ToggleStandby;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public final class BootAppUpdateReceiver extends BroadcastReceiver {
  @Inject protected TrackingController2 trackingController;

  /**
   * A new list is built on every call. Actions are matched by exact string equality through
   * contains.
   */
  private List<String> getBootActions() {
    List<String> bootActions = new ArrayList<>();

    bootActions.add(Intent.ACTION_BOOT_COMPLETED);
    bootActions.add("android.intent.action.QUICKBOOT_POWERON");
    bootActions.add("com.htc.intent.action.QUICKBOOT_POWERON");
    bootActions.add(Intent.ACTION_MY_PACKAGE_REPLACED);

    return bootActions;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    if (intent != null
        && intent.getAction() != null
        && getBootActions().contains(intent.getAction())) {
      // Injection happens only after the action matches. Until then trackingController is unset,
      // so it must not be used before this call.
      Tracker.getInstance().inject(this);

      trackingController.requestWakeUp(ToggleStandby.Reason.RESTART);
    }
  }
}
