/*
 * Static setters that write the two injected fields of a LocationServiceReceiver directly. They
 * are independent of each other, may run in either order, and each overwrites whatever the field
 * held. Both fields must be set before handleLocationChange runs.
 */
package de.solvaren.tracker.internal.receivers;


import de.solvaren.tracker.control.TrackingController2;
import de.solvaren.tracker.core.LocationSettingsManager;

public final class LocationServiceReceiverInjector {
  public static void injectLocationState(
      LocationServiceReceiver instance, LocationSettingsManager locationState) {
    instance.locationState = locationState;
  }

  public static void injectTrackingController(
      LocationServiceReceiver instance, TrackingController2 trackingController) {
    instance.trackingController = trackingController;
  }
}
