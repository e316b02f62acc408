package de.solvaren.tracker.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.solvaren.tracker.callbacks.Messenger;

/**
 * Binds Messenger through the module's provideEventQueue; the factory and method names differ from
 * the bound type and the module method.
 */
public final class TrackerConfigFactory implements Factory<Messenger> {
  private final TrackerModule module;

  public TrackerConfigFactory(TrackerModule module) {
    this.module = module;
  }

  /**
   * Names do not match here; search by the return type when tracing this binding.
   */
  public static Messenger provideTrackerConfig(TrackerModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideEventQueue());
  }

  @Override
  public Messenger get() {
    return provideTrackerConfig(module);
  }

  public static TrackerConfigFactory create(TrackerModule module) {
    return new TrackerConfigFactory(module);
  }
}
