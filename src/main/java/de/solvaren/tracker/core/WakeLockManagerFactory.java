/*
 * Dagger factory that wraps a PowerManager provider and constructs a new WakeLockManager on each
 * get(), keeping no instance between calls.
 */
package de.solvaren.tracker.core;

import android.os.PowerManager;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Produces WakeLockManager from a PowerManager resolved on
 * each get() call.
 */
public final class WakeLockManagerFactory implements Factory<WakeLockManager> {
  private final Provider<PowerManager> powerManagerProvider;

  public WakeLockManagerFactory(Provider<PowerManager> powerManagerProvider) {
    this.powerManagerProvider = powerManagerProvider;
  }

  @Override
  public WakeLockManager get() {
    return newInstance(powerManagerProvider.get());
  }

  /**
   * Only stores the provider; the PowerManager is not requested until get().
   */
  public static WakeLockManagerFactory create(Provider<PowerManager> powerManagerProvider) {
    return new WakeLockManagerFactory(powerManagerProvider);
  }

  /**
   * Static construction path for callers that already hold a PowerManager.
   */
  public static WakeLockManager newInstance(PowerManager powerManager) {
    return new WakeLockManager(powerManager);
  }
}
