package de.solvaren.tracker.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.solvaren.tracker.callbacks.Messenger;

/**
 * Binds Messenger through the module's provideEventQueue.
 */
public final class MessengerFactory implements Factory<Messenger> {
  private final TrackerModule module;

  public MessengerFactory(TrackerModule module) {
    this.module = module;
  }

  public static Messenger provideMessenger(TrackerModule instance) {
    // Messenger is bound from the result of provideEventQueue; a null result throws
    // NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideEventQueue());
  }

  @Override
  public Messenger get() {
    return provideMessenger(module);
  }

  public static MessengerFactory create(TrackerModule module) {
    return new MessengerFactory(module);
  }
}
