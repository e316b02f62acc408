/*
 * Dagger factory that builds an ActivityTransitionTracker from ten dependencies. The constructor
 * and create only store the providers. get resolves nine of them immediately but wraps the
 * TrackingController2 provider in DoubleCheck.lazy. The controller is therefore obtained only when
 * the tracker first calls get on that Lazy and is then reused by it. newInstance forwards resolved
 * values in the same order to the tracker constructor. Field names do not describe the provided
 * types: eventBusProvider yields TrackingController2, locationProvider yields TimeController,
 * storageProvider yields TrackingTimer. Position, not name, decides the mapping.
 */
package de.solvaren.tracker.internal.tracking.activity;

import android.app.PendingIntent;

import com.google.android.gms.location.ActivityRecognitionClient;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import de.solvaren.tracker.control.TrackingController2;
import de.solvaren.tracker.tracking.util.EventPublisher;
import de.solvaren.tracker.event.factory.EventStorage;
import de.solvaren.tracker.dispatch.ContextProvider;
import de.solvaren.tracker.settings.Session;
import de.solvaren.tracker.timer.TrackingTimer;
import de.solvaren.tracker.clock.TimeController;
import de.solvaren.tracker.filters.EventTransmitter;

import javax.inject.Provider;

public final class ActivityTransitionTrackerFactory
    implements Factory<ActivityTransitionTracker> {
  private final Provider<PendingIntent> pendingIntentProvider;

  /**
   * Kept as a Provider and never called directly in get. It is wrapped lazily instead, so building
   * the tracker does not resolve the controller.
   */
  private final Provider<TrackingController2> eventBusProvider;

  private final Provider<EventStorage> configProvider;

  private final Provider<TimeController> locationProvider;

  private final Provider<EventTransmitter> sensorProvider;

  private final Provider<ActivityRecognitionClient> clientProvider;

  private final Provider<TrackingTimer> storageProvider;

  private final Provider<EventPublisher> eventSinkProvider;

  private final Provider<Session> sessionProvider;

  private final Provider<ContextProvider> settingsProvider;

  public ActivityTransitionTrackerFactory(
      Provider<PendingIntent> pendingIntentProvider,
      Provider<TrackingController2> eventBusProvider,
      Provider<EventStorage> configProvider,
      Provider<TimeController> locationProvider,
      Provider<EventTransmitter> sensorProvider,
      Provider<ActivityRecognitionClient> clientProvider,
      Provider<TrackingTimer> storageProvider,
      Provider<EventPublisher> eventSinkProvider,
      Provider<Session> sessionProvider,
      Provider<ContextProvider> settingsProvider) {
    this.pendingIntentProvider = pendingIntentProvider;
    this.eventBusProvider = eventBusProvider;
    this.configProvider = configProvider;
    this.locationProvider = locationProvider;
    this.sensorProvider = sensorProvider;
    this.clientProvider = clientProvider;
    this.storageProvider = storageProvider;
    this.eventSinkProvider = eventSinkProvider;
    this.sessionProvider = sessionProvider;
    this.settingsProvider = settingsProvider;
  }

  /**
   * The nine eager providers are called once per invocation, in parameter order. A fresh Lazy is
   * created on every call, so two trackers from this factory each resolve the controller through
   * their own Lazy.
   */
  @Override
  public ActivityTransitionTracker get() {
    return newInstance(
        pendingIntentProvider.get(),
        DoubleCheck.lazy(eventBusProvider),
        configProvider.get(),
        locationProvider.get(),
        sensorProvider.get(),
        clientProvider.get(),
        storageProvider.get(),
        eventSinkProvider.get(),
        sessionProvider.get(),
        settingsProvider.get());
  }

  /**
   * Static equivalent of the constructor. It takes the providers in the same order and resolves
   * none of them.
   */
  public static ActivityTransitionTrackerFactory create(
      Provider<PendingIntent> pendingIntentProvider,
      Provider<TrackingController2> eventBusProvider,
      Provider<EventStorage> configProvider,
      Provider<TimeController> locationProvider,
      Provider<EventTransmitter> sensorProvider,
      Provider<ActivityRecognitionClient> clientProvider,
      Provider<TrackingTimer> storageProvider,
      Provider<EventPublisher> eventSinkProvider,
      Provider<Session> sessionProvider,
      Provider<ContextProvider> settingsProvider) {
    return new ActivityTransitionTrackerFactory(
        pendingIntentProvider,
        eventBusProvider,
        configProvider,
        locationProvider,
        sensorProvider,
        clientProvider,
        storageProvider,
        eventSinkProvider,
        sessionProvider,
        settingsProvider);
  }

  /**
   * The controller parameter is a Lazy rather than a resolved value, matching the tracker
   * constructor. A caller must wrap it, for example with DoubleCheck.lazy of a provider. All ten
   * arguments pass through in the order received.
   */
  public static ActivityTransitionTracker newInstance(
      PendingIntent pendingIntent,
      Lazy<TrackingController2> eventBus,
      EventStorage config,
      TimeController location,
      EventTransmitter sensor,
      ActivityRecognitionClient client,
      TrackingTimer storage,
      EventPublisher eventSink,
      Session session,
      ContextProvider settings) {
    return new ActivityTransitionTracker(
        pendingIntent,
        eventBus,
        config,
        location,
        sensor,
        client,
        storage,
        eventSink,
        session,
        settings);
  }
}
