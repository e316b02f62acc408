/*
 * Dagger factory for ConnectivityMonitor that holds one Provider per constructor dependency. get()
 * resolves all five and passes them to newInstance, which calls the constructor in the same
 * argument order. create() builds the factory from providers, and newInstance() constructs a
 * monitor from values that are already resolved.
 */
package de.solvaren.tracker.connectivity;

import android.net.ConnectivityManager;

import dagger.internal.Factory;

import de.solvaren.tracker.tracking.util.EventPublisher;
import de.solvaren.tracker.settings.Session;
import de.solvaren.tracker.dispatch.ContextProvider;
import de.solvaren.tracker.event.factory.EventStorage;

import javax.inject.Provider;

public final class ConnectivityMonitorFactory implements Factory<ConnectivityMonitor> {
  private final Provider<EventStorage> preferences;

  private final Provider<ConnectivityManager> connectivityManager;

  private final Provider<EventPublisher> dispatcher;

  private final Provider<Session> store;

  private final Provider<ContextProvider> config;

  public ConnectivityMonitorFactory(
      Provider<EventStorage> preferences,
      Provider<ConnectivityManager> connectivityManager,
      Provider<EventPublisher> dispatcher,
      Provider<Session> store,
      Provider<ContextProvider> config) {
    this.preferences = preferences;
    this.connectivityManager = connectivityManager;
    this.dispatcher = dispatcher;
    this.store = store;
    this.config = config;
  }

  @Override
  public ConnectivityMonitor get() {
    // Each call resolves the five providers and constructs a new ConnectivityMonitor; whether
    // monitors share dependencies depends only on what those providers return.
    return newInstance(
        preferences.get(),
        connectivityManager.get(),
        dispatcher.get(),
        store.get(),
        config.get());
  }

  public static ConnectivityMonitorFactory create(
      Provider<EventStorage> preferences,
      Provider<ConnectivityManager> connectivityManager,
      Provider<EventPublisher> dispatcher,
      Provider<Session> store,
      Provider<ContextProvider> config) {
    return new ConnectivityMonitorFactory(
        preferences,
        connectivityManager,
        dispatcher,
        store,
        config);
  }

  /**
   * Arguments pass straight through in order, so any reordering of the ConnectivityMonitor
   * constructor parameters needs the same change here and in get().
   */
  public static ConnectivityMonitor newInstance(
      EventStorage preferences,
      ConnectivityManager connectivityManager,
      EventPublisher dispatcher,
      Session store,
      ContextProvider config) {
    return new ConnectivityMonitor(
        preferences,
        connectivityManager,
        dispatcher,
        store,
        config);
  }
}
