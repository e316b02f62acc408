package de.solvaren.tracker.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.solvaren.tracker.crypto.CryptoHelper;

/**
 * Binds CryptoHelper through provideRepository; the NetworkMonitor name does not match it.
 */
public final class NetworkMonitorFactory implements Factory<CryptoHelper> {
  private final AppModule module;

  public NetworkMonitorFactory(AppModule module) {
    this.module = module;
  }

  public static CryptoHelper provideNetworkMonitor(AppModule instance) {
    // A null helper is rejected at provision time.
    return Preconditions.checkNotNullFromProvides(instance.provideRepository());
  }

  @Override
  public CryptoHelper get() {
    return provideNetworkMonitor(module);
  }

  public static NetworkMonitorFactory create(AppModule module) {
    return new NetworkMonitorFactory(module);
  }
}
