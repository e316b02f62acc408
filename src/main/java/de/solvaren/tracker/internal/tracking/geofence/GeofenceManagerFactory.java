/*
 * Dagger factory that builds GeofenceManager from ten injected providers. create() wraps the
 * providers in a factory, get() pulls one value from each provider, and newInstance() passes those
 * values positionally into the GeofenceManager constructor. The factory keeps no state beyond the
 * providers, so every get() builds a new GeofenceManager. Whether the dependencies it receives are
 * shared depends on how each provider is scoped.
 */
package de.solvaren.tracker.internal.tracking.geofence;

import android.app.PendingIntent;

import com.google.android.gms.location.GeofencingClient;

import dagger.internal.Factory;

import de.solvaren.tracker.tracking.util.EventPublisher;
import de.solvaren.tracker.core.PermissionChecker;
import de.solvaren.tracker.dispatch.ContextProvider;
import de.solvaren.tracker.factories.EventLogger;
import de.solvaren.tracker.clock.TimeController;
import de.solvaren.tracker.filters.EventTransmitter;
import de.solvaren.tracker.injection.location.LocationTracker;
import de.solvaren.tracker.event.factory.EventStorage;

import javax.inject.Provider;

public final class GeofenceManagerFactory implements Factory<GeofenceManager> {
  /**
   * Each field holds the provider for one constructor argument. Some field names do not match the
   * type they provide, so go by the type when tracing a binding.
   */
  private final Provider<PendingIntent> pendingIntentProvider;

  private final Provider<EventStorage> settingsProvider;

  private final Provider<TimeController> clockProvider;

  private final Provider<GeofencingClient> geofencingClientProvider;

  private final Provider<LocationTracker> trackerSettingsProvider;

  private final Provider<PermissionChecker> configProvider;

  private final Provider<EventPublisher> eventRecorderProvider;

  private final Provider<EventTransmitter> networkStatusProvider;

  private final Provider<EventLogger> loggerProvider;

  private final Provider<ContextProvider> batteryProvider;

  /**
   * Only stores the providers and calls none of them, so nothing is resolved until get() runs.
   */
  public GeofenceManagerFactory(Provider<PendingIntent> pendingIntentProvider,
      Provider<EventStorage> settingsProvider, Provider<TimeController> clockProvider,
      Provider<GeofencingClient> geofencingClientProvider,
      Provider<LocationTracker> trackerSettingsProvider,
      Provider<PermissionChecker> configProvider, Provider<EventPublisher> eventRecorderProvider,
      Provider<EventTransmitter> networkStatusProvider, Provider<EventLogger> loggerProvider,
      Provider<ContextProvider> batteryProvider) {
    this.pendingIntentProvider = pendingIntentProvider;
    this.settingsProvider = settingsProvider;
    this.clockProvider = clockProvider;
    this.geofencingClientProvider = geofencingClientProvider;
    this.trackerSettingsProvider = trackerSettingsProvider;
    this.configProvider = configProvider;
    this.eventRecorderProvider = eventRecorderProvider;
    this.networkStatusProvider = networkStatusProvider;
    this.loggerProvider = loggerProvider;
    this.batteryProvider = batteryProvider;
  }

  @Override
  public GeofenceManager get() {
    // Calls every provider once per get(), in the same order as the constructor parameters.
    // Reordering these arguments would pass a dependency to the wrong parameter wherever two of
    // them share a type.
    return newInstance(pendingIntentProvider.get(), settingsProvider.get(), clockProvider.get(), geofencingClientProvider.get(), trackerSettingsProvider.get(), configProvider.get(), eventRecorderProvider.get(), networkStatusProvider.get(), loggerProvider.get(), batteryProvider.get());
  }

  /**
   * Static entry point for generated component code. It is equivalent to calling the constructor
   * directly.
   */
  public static GeofenceManagerFactory create(Provider<PendingIntent> pendingIntentProvider,
      Provider<EventStorage> settingsProvider, Provider<TimeController> clockProvider,
      Provider<GeofencingClient> geofencingClientProvider,
      Provider<LocationTracker> trackerSettingsProvider,
      Provider<PermissionChecker> configProvider, Provider<EventPublisher> eventRecorderProvider,
      Provider<EventTransmitter> networkStatusProvider, Provider<EventLogger> loggerProvider,
      Provider<ContextProvider> batteryProvider) {
    return new GeofenceManagerFactory(pendingIntentProvider, settingsProvider, clockProvider, geofencingClientProvider, trackerSettingsProvider, configProvider, eventRecorderProvider, networkStatusProvider, loggerProvider, batteryProvider);
  }

  /**
   * Takes already resolved values, so callers that hold the dependencies can build a
   * GeofenceManager without providers. The parameter order here must stay in step with the
   * GeofenceManager constructor.
   */
  public static GeofenceManager newInstance(PendingIntent pendingIntent, EventStorage settings,
      TimeController clock, GeofencingClient geofencingClient, LocationTracker trackerSettings,
      PermissionChecker config, EventPublisher eventRecorder, EventTransmitter networkStatus,
      EventLogger logger, ContextProvider battery) {
    return new GeofenceManager(pendingIntent, settings, clock, geofencingClient, trackerSettings, config, eventRecorder, networkStatus, logger, battery);
  }
}
