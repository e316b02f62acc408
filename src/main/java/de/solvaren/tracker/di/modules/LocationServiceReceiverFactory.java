/*
 * Provides a LocationServiceReceiver from TrackerModule.provideLocationServiceReceiver with no
 * further inputs, and throws if the module returns null.
 */
package de.solvaren.tracker.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.solvaren.tracker.internal.receivers.LocationServiceReceiver;

public final class LocationServiceReceiverFactory implements Factory<LocationServiceReceiver> {
  private final TrackerModule module;

  public LocationServiceReceiverFactory(TrackerModule module) {
    this.module = module;
  }

  public static LocationServiceReceiver provideLocationServiceReceiver(TrackerModule instance) {
    // AppInjector also declares an inject method for this type. This factory only returns what the
    // module builds and does not fill the receiver's fields itself.
    return Preconditions.checkNotNullFromProvides(instance.provideLocationServiceReceiver());
  }

  @Override
  public LocationServiceReceiver get() {
    return provideLocationServiceReceiver(module);
  }

  public static LocationServiceReceiverFactory create(TrackerModule module) {
    return new LocationServiceReceiverFactory(module);
  }
}
