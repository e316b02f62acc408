package de.solvaren.tracker.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.solvaren.tracker.serialization.EventJson;

/**
 * Binds EventJson via provideEventJson.
 */
public final class EventJsonFactory implements Factory<EventJson> {
  private final AppModule module;

  public EventJsonFactory(AppModule module) {
    this.module = module;
  }

  /**
   * Reaches the module on every call, so sharing one EventJson depends on the component's scoping.
   */
  public static EventJson provideEventJson(AppModule instance) {
    // Null is rejected here.
    return Preconditions.checkNotNullFromProvides(instance.provideEventJson());
  }

  @Override
  public EventJson get() {
    return provideEventJson(module);
  }

  public static EventJsonFactory create(AppModule module) {
    return new EventJsonFactory(module);
  }
}
