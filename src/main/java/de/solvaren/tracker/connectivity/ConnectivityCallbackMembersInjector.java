/*
 * Static setters that write the three injected fields of a ConnectivityCallback directly. They can
 * reach the protected fields because they share its package, and each just assigns the given value
 * with no check.
 */
package de.solvaren.tracker.connectivity;


import de.solvaren.tracker.tracking.util.EventPublisher;
import de.solvaren.tracker.clock.TimeController;
import de.solvaren.tracker.core.NetworkStateChecker;

public final class ConnectivityCallbackMembersInjector {
  public static void injectNetworkQuery(ConnectivityCallback instance,
      NetworkStateChecker networkQuery) {
    instance.networkQuery = networkQuery;
  }

  public static void injectDispatcher(ConnectivityCallback instance, EventPublisher dispatcher) {
    instance.eventDispatcher = dispatcher;
  }

  public static void injectClock(ConnectivityCallback instance, TimeController clock) {
    instance.clock = clock;
  }
}
