/*
 * Static setters that write the resultExtractor and eventSink fields of an
 * ActivityTransitionReceiver directly. Both must be set before onReceive passes its action check,
 * since both are used there.
 */
package de.solvaren.tracker.internal.tracking.activity;


import de.solvaren.tracker.tracking.util.EventPublisher;

public final class ActivityTransitionReceiverInjector {
  public static void injectResultExtractor(
      ActivityTransitionReceiver instance, ActivityResultExtractor resultExtractor) {
    instance.resultExtractor = resultExtractor;
  }

  public static void injectEventSink(ActivityTransitionReceiver instance, EventPublisher eventSink) {
    instance.eventSink = eventSink;
  }
}
