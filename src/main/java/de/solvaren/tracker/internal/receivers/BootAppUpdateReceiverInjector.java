/*
 * Static setter that writes the trackingController field of the given BootAppUpdateReceiver
 * directly, outside its own inject call.
 */
package de.solvaren.tracker.internal.receivers;


import de.solvaren.tracker.control.TrackingController2;

public final class BootAppUpdateReceiverInjector {
  public static void injectTrackingController(
      BootAppUpdateReceiver instance, TrackingController2 trackingController) {
    instance.trackingController = trackingController;
  }
}
