/*
 * Dagger members injector for GeofenceScannerReceiver. It takes four providers and assigns one
 * value from each to the receiver's protected fields. injectMembers runs the four static setters
 * in a fixed order, and other generated code can call those setters one at a time. The setters can
 * write the fields directly because they share the receiver's package.
 */
package de.solvaren.tracker.internal.tracking.geofence;

import dagger.MembersInjector;

import de.solvaren.tracker.tracking.util.EventPublisher;
import de.solvaren.tracker.factories.EventLogger;
import de.solvaren.tracker.clock.TimeController;

import javax.inject.Provider;

public final class GeofenceScannerReceiverMembersInjector implements MembersInjector<GeofenceScannerReceiver> {
  private final Provider<GeofenceEventParser> geofenceEventParserProvider;

  private final Provider<EventPublisher> eventRecorderProvider;

  private final Provider<TimeController> clockProvider;

  private final Provider<EventLogger> loggerProvider;

  public GeofenceScannerReceiverMembersInjector(
      Provider<GeofenceEventParser> geofenceEventParserProvider,
      Provider<EventPublisher> eventRecorderProvider,
      Provider<TimeController> clockProvider,
      Provider<EventLogger> loggerProvider) {
    this.geofenceEventParserProvider = geofenceEventParserProvider;
    this.eventRecorderProvider = eventRecorderProvider;
    this.clockProvider = clockProvider;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public void injectMembers(GeofenceScannerReceiver instance) {
    injectGeofenceEventParser(instance, geofenceEventParserProvider.get());
    injectEventRecorder(instance, eventRecorderProvider.get());
    injectClock(instance, clockProvider.get());
    injectLogger(instance, loggerProvider.get());
  }

  /**
   * Plain field assignment with no null check, so a null argument leaves the receiver with a null
   * parser.
   */
  public static void injectGeofenceEventParser(GeofenceScannerReceiver instance,
      GeofenceEventParser geofenceEventParser) {
    instance.geofenceEventParser = geofenceEventParser;
  }

  public static void injectEventRecorder(GeofenceScannerReceiver instance,
      EventPublisher eventRecorder) {
    instance.eventRecorder = eventRecorder;
  }

  public static void injectClock(GeofenceScannerReceiver instance, TimeController clock) {
    instance.clock = clock;
  }

  public static void injectLogger(GeofenceScannerReceiver instance, EventLogger logger) {
    instance.logger = logger;
  }
}
