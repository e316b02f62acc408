/*
 * Answers connectivity questions by asking the ConnectivityManager afresh on every call, with
 * nothing cached. isConnected and isOnWifi both go through the same active-network lookup and
 * null-tolerant connected test. getNetworkCapabilities passes its network through unchanged.
 */
package de.solvaren.tracker.core;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public final class NetworkStateChecker {
  private final ConnectivityManager connectivityManager;

  @Inject
  public NetworkStateChecker(ConnectivityManager connectivityManager) {
    this.connectivityManager = connectivityManager;
  }

  public NetworkCapabilities getNetworkCapabilities(Network network) {
      return connectivityManager.getNetworkCapabilities(network);
  }

  public boolean isConnected() {
    NetworkInfo activeNetworkInfo = getActiveNetworkInfo();

    return isNetworkInfoConnected(activeNetworkInfo);
  }

  public boolean isOnWifi() {
    NetworkInfo activeNetworkInfo = getActiveNetworkInfo();

    // The null check comes first and short-circuits, so getType is never called on a null
    // NetworkInfo. A network still connecting counts as on Wi-Fi.
    return isNetworkInfoConnected(activeNetworkInfo) && activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI;
  }

  private NetworkInfo getActiveNetworkInfo() {
    // Returns null when there is no active default network, which the check below treats as not
    // connected.
    return connectivityManager.getActiveNetworkInfo();
  }

  private boolean isNetworkInfoConnected(NetworkInfo networkInfo) {
    // A network that is still connecting counts as connected here.
    return networkInfo != null && networkInfo.isConnectedOrConnecting();
  }
}
