/*
 * Builds TrackingController2 objects for Dagger from ten providers, one per constructor argument.
 * get() resolves every provider, including the one for TrackingController, and hands the results
 * to newInstance, which calls the constructor. create only wraps the providers in a new factory.
 * The TrackingController it receives comes from a factory that takes TrackingController2 back only
 * as a Lazy, which is what lets this eager resolution finish.
 */
package de.solvaren.tracker.control;

import dagger.internal.Factory;

import de.solvaren.tracker.Settings;
import de.solvaren.tracker.factories.EventLogger;
import de.solvaren.tracker.callbacks.Messenger;
import de.solvaren.tracker.settings.Session;
import de.solvaren.tracker.statemachine.StateMachineFactory;
import de.solvaren.tracker.clock.TimeController;
import de.solvaren.tracker.dispatch.ContextProvider;
import de.solvaren.tracker.event.factory.EventStorage;
import de.solvaren.tracker.tracking.util.EventPublisher;

import javax.inject.Provider;

/**
 * Keeps no state beyond its providers, so one factory can serve repeated get() calls, each
 * yielding a new object.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class TrackingController2Factory implements Factory<TrackingController2> {
  // Supplies the TrackingController half of the mutual dependency. Java evaluates arguments left
  // to right, so in get() it is resolved before any other collaborator.
  private final Provider<TrackingController> trackingModuleProvider;

  // Field names and types differ here and below: dataStoreProvider supplies a StateMachineFactory
  // and apiClientProvider supplies a TimeController. Values are wired by position and type, so go
  // by the declared type.
  private final Provider<StateMachineFactory> dataStoreProvider;

  private final Provider<TimeController> apiClientProvider;

  private final Provider<EventStorage> eventRepositoryProvider;

  private final Provider<Settings> settingsProvider;

  private final Provider<Session> keyStoreProvider;

  private final Provider<Messenger> loggerProvider;

  private final Provider<EventPublisher> encoderProvider;

  private final Provider<EventLogger> analyticsProvider;

  private final Provider<ContextProvider> uploadConfigProvider;

  // Stores the providers without calling them, so creating the factory builds no object and cannot
  // enter the cycle.
  public TrackingController2Factory(Provider<TrackingController> trackingModuleProvider,
      Provider<StateMachineFactory> dataStoreProvider, Provider<TimeController> apiClientProvider,
      Provider<EventStorage> eventRepositoryProvider, Provider<Settings> settingsProvider,
      Provider<Session> keyStoreProvider, Provider<Messenger> loggerProvider,
      Provider<EventPublisher> encoderProvider, Provider<EventLogger> analyticsProvider,
      Provider<ContextProvider> uploadConfigProvider) {
    this.trackingModuleProvider = trackingModuleProvider;
    this.dataStoreProvider = dataStoreProvider;
    this.apiClientProvider = apiClientProvider;
    this.eventRepositoryProvider = eventRepositoryProvider;
    this.settingsProvider = settingsProvider;
    this.keyStoreProvider = keyStoreProvider;
    this.loggerProvider = loggerProvider;
    this.encoderProvider = encoderProvider;
    this.analyticsProvider = analyticsProvider;
    this.uploadConfigProvider = uploadConfigProvider;
  }

  // TrackingController is resolved eagerly here. This works only because TrackingControllerFactory
  // receives TrackingController2 lazily. Making both sides eager would turn the mutual dependency
  // into unbounded recursion. Each call builds a new TrackingController2.
  @Override
  public TrackingController2 get() {
    return newInstance(trackingModuleProvider.get(), dataStoreProvider.get(), apiClientProvider.get(), eventRepositoryProvider.get(), settingsProvider.get(), keyStoreProvider.get(), loggerProvider.get(), encoderProvider.get(), analyticsProvider.get(), uploadConfigProvider.get());
  }

  // Static entry point that forwards the ten providers, in the same order, to the constructor.
  public static TrackingController2Factory create(Provider<TrackingController> trackingModuleProvider,
      Provider<StateMachineFactory> dataStoreProvider, Provider<TimeController> apiClientProvider,
      Provider<EventStorage> eventRepositoryProvider, Provider<Settings> settingsProvider,
      Provider<Session> keyStoreProvider, Provider<Messenger> loggerProvider,
      Provider<EventPublisher> encoderProvider, Provider<EventLogger> analyticsProvider,
      Provider<ContextProvider> uploadConfigProvider) {
    return new TrackingController2Factory(trackingModuleProvider, dataStoreProvider, apiClientProvider, eventRepositoryProvider, settingsProvider, keyStoreProvider, loggerProvider, encoderProvider, analyticsProvider, uploadConfigProvider);
  }

  // Passes ten already resolved values straight to the TrackingController2 constructor in the same
  // order. Code outside Dagger can therefore build one from its own instances.
  public static TrackingController2 newInstance(TrackingController trackingModule,
      StateMachineFactory dataStore, TimeController apiClient, EventStorage eventRepository,
      Settings settings, Session keyStore, Messenger logger, EventPublisher encoder, EventLogger analytics,
      ContextProvider uploadConfig) {
    return new TrackingController2(trackingModule, dataStore, apiClient, eventRepository, settings, keyStore, logger, encoder, analytics, uploadConfig);
  }
}
