/*
 * Builds BatteryStateProvider objects for Dagger. get() pulls a PowerStateManager from the
 * injected Provider on each call and hands it to newInstance, which calls the constructor
 * directly.
 */
package de.solvaren.tracker.battery;

import dagger.internal.Factory;

import de.solvaren.tracker.core.PowerStateManager;

import javax.inject.Provider;

public final class BatteryStateProviderFactory implements Factory<BatteryStateProvider> {
  private final Provider<PowerStateManager> source;

  public BatteryStateProviderFactory(Provider<PowerStateManager> source) {
    this.source = source;
  }

  @Override
  public BatteryStateProvider get() {
    // source.get() runs on every call, so whether separate providers share one manager depends
    // only on what that Provider returns.
    return newInstance(source.get());
  }

  public static BatteryStateProviderFactory create(Provider<PowerStateManager> source) {
    return new BatteryStateProviderFactory(source);
  }

  public static BatteryStateProvider newInstance(PowerStateManager source) {
    return new BatteryStateProvider(source);
  }
}
