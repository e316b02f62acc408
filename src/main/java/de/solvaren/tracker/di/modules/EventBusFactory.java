/*
 * Hands out the greenrobot EventBus returned by AppModule.provideEventBus. It has no other inputs,
 * and each get() calls the module again and rejects null.
 */
package de.solvaren.tracker.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import org.greenrobot.eventbus.EventBus;

public final class EventBusFactory implements Factory<EventBus> {
  private final AppModule module;

  public EventBusFactory(AppModule module) {
    this.module = module;
  }

  public static EventBus provideEventBus(AppModule instance) {
    // Being static, it works with any AppModule and needs no factory instance.
    return Preconditions.checkNotNullFromProvides(instance.provideEventBus());
  }

  @Override
  public EventBus get() {
    return provideEventBus(module);
  }

  public static EventBusFactory create(AppModule module) {
    return new EventBusFactory(module);
  }
}
