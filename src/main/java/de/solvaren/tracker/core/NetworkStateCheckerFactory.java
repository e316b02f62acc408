package de.solvaren.tracker.core;

import android.net.ConnectivityManager;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory for NetworkStateChecker. It resolves the ConnectivityManager from its provider on
 * each get() and builds a new checker around it, keeping nothing between calls.
 */
public final class NetworkStateCheckerFactory implements Factory<NetworkStateChecker> {
  private final Provider<ConnectivityManager> connectivityManagerProvider;

  public NetworkStateCheckerFactory(Provider<ConnectivityManager> connectivityManagerProvider) {
    this.connectivityManagerProvider = connectivityManagerProvider;
  }

  @Override
  public NetworkStateChecker get() {
    return newInstance(connectivityManagerProvider.get());
  }

  /**
   * Stores the provider only; nothing is resolved until get().
   */
  public static NetworkStateCheckerFactory create(
      Provider<ConnectivityManager> connectivityManagerProvider) {
    return new NetworkStateCheckerFactory(connectivityManagerProvider);
  }

  /**
   * Builds a checker from a ConnectivityManager the caller already holds.
   */
  public static NetworkStateChecker newInstance(ConnectivityManager connectivityManager) {
    return new NetworkStateChecker(connectivityManager);
  }
}
