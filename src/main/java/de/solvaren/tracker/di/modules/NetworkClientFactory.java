/*
 * Dagger factory for the EventBatchApi network client. It resolves a VersionChecker on each get()
 * and asks the NetworkModule to build the client with it. A null result from the module is
 * rejected.
 */
package de.solvaren.tracker.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.solvaren.tracker.internal.network.EventBatchApi;
import de.solvaren.tracker.core.VersionChecker;

import javax.inject.Provider;

public final class NetworkClientFactory implements Factory<EventBatchApi> {
  private final NetworkModule module;

  private final Provider<VersionChecker> versionCheckerProvider;

  public NetworkClientFactory(NetworkModule module,
      Provider<VersionChecker> versionCheckerProvider) {
    this.module = module;
    this.versionCheckerProvider = versionCheckerProvider;
  }

  @Override
  public EventBatchApi get() {
    // A new VersionChecker is requested and the module method called on every get().
    return provideEventBatchApi(module, versionCheckerProvider.get());
  }

  public static NetworkClientFactory create(NetworkModule module,
      Provider<VersionChecker> versionCheckerProvider) {
    return new NetworkClientFactory(module, versionCheckerProvider);
  }

  /**
   * checkNotNullFromProvides throws a NullPointerException if the module yields null, so callers
   * can assume a non-null client.
   */
  public static EventBatchApi provideEventBatchApi(NetworkModule instance,
      VersionChecker versionChecker) {
    return Preconditions.checkNotNullFromProvides(instance.provideEventBatchApi(versionChecker));
  }
}
