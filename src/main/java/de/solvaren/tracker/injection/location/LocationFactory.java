/*
 * Dagger factory that assembles a LocationTracker from ten dependencies. get() resolves nine
 * providers right away and wraps the TrackingController2 provider in DoubleCheck.lazy. It then
 * passes everything to newInstance, which calls the constructor in the same order. create() builds
 * the factory from providers, and newInstance() builds a tracker from resolved values plus a Lazy.
 */
package de.solvaren.tracker.injection.location;

import com.google.android.gms.location.FusedLocationProviderClient;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import de.solvaren.tracker.tracking.util.EventPublisher;
import de.solvaren.tracker.settings.Session;
import de.solvaren.tracker.clock.TimeController;
import de.solvaren.tracker.filters.SleepModule;
import de.solvaren.tracker.control.TrackingController2;
import de.solvaren.tracker.core.LocationSettingsManager;
import de.solvaren.tracker.core.PermissionChecker;
import de.solvaren.tracker.dispatch.ContextProvider;
import de.solvaren.tracker.event.factory.EventStorage;

import javax.inject.Provider;

public final class LocationFactory implements Factory<LocationTracker> {
  private final Provider<EventStorage> preferences;

  private final Provider<LocationSettingsManager> config;

  private final Provider<PermissionChecker> settings;

  private final Provider<FusedLocationProviderClient> client;

  /**
   * Kept as a Provider rather than a resolved value so that get() can defer creating the
   * controller.
   */
  private final Provider<TrackingController2> listener;

  private final Provider<TimeController> clock;

  private final Provider<SleepModule> locationSource;

  private final Provider<Session> store;

  private final Provider<EventPublisher> dispatcher;

  private final Provider<ContextProvider> appConfig;

  public LocationFactory(
      Provider<EventStorage> preferences,
      Provider<LocationSettingsManager> config,
      Provider<PermissionChecker> settings,
      Provider<FusedLocationProviderClient> client,
      Provider<TrackingController2> listener,
      Provider<TimeController> clock,
      Provider<SleepModule> locationSource,
      Provider<Session> store,
      Provider<EventPublisher> dispatcher,
      Provider<ContextProvider> appConfig) {
    this.preferences = preferences;
    this.config = config;
    this.settings = settings;
    this.client = client;
    this.listener = listener;
    this.clock = clock;
    this.locationSource = locationSource;
    this.store = store;
    this.dispatcher = dispatcher;
    this.appConfig = appConfig;
  }

  @Override
  public LocationTracker get() {
    // The nine other providers are resolved here, so each of them must be constructible at this
    // point; only the controller waits.
    return newInstance(
        preferences.get(),
        config.get(),
        settings.get(),
        client.get(),
        DoubleCheck.lazy(listener),
        clock.get(),
        locationSource.get(),
        store.get(),
        dispatcher.get(),
        appConfig.get());
  }

  /**
   * Only stores the providers; nothing is resolved until get() is called.
   */
  public static LocationFactory create(
      Provider<EventStorage> preferences,
      Provider<LocationSettingsManager> config,
      Provider<PermissionChecker> settings,
      Provider<FusedLocationProviderClient> client,
      Provider<TrackingController2> listener,
      Provider<TimeController> clock,
      Provider<SleepModule> locationSource,
      Provider<Session> store,
      Provider<EventPublisher> dispatcher,
      Provider<ContextProvider> appConfig) {
    return new LocationFactory(
        preferences,
        config,
        settings,
        client,
        listener,
        clock,
        locationSource,
        store,
        dispatcher,
        appConfig);
  }

  /**
   * Takes a Lazy instead of the controller itself, so callers outside Dagger must wrap their
   * controller, for example with DoubleCheck.lazy on a provider.
   */
  public static LocationTracker newInstance(
      EventStorage preferences,
      LocationSettingsManager config,
      PermissionChecker settings,
      FusedLocationProviderClient client,
      Lazy<TrackingController2> listener,
      TimeController clock,
      SleepModule locationSource,
      Session store,
      EventPublisher dispatcher,
      ContextProvider appConfig) {
    return new LocationTracker(
        preferences,
        config,
        settings,
        client,
        listener,
        clock,
        locationSource,
        store,
        dispatcher,
        appConfig);
  }
}
