/*
 * Builds EventStorage for Dagger. get() resolves a DatabaseProvider, an EventJson and a Messenger
 * and passes them to newInstance, which calls the EventStorage constructor. create only bundles
 * the three providers into a new factory.
 */
package de.solvaren.tracker.event.factory;

import dagger.internal.Factory;

import de.solvaren.tracker.internal.persistence.database.DatabaseProvider;
import de.solvaren.tracker.callbacks.Messenger;
import de.solvaren.tracker.serialization.EventJson;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class EventRepositoryFactory implements Factory<EventStorage> {
  private final Provider<DatabaseProvider> databaseProvider;

  // Named clockProvider but supplies an EventJson, which becomes the constructor's second
  // argument.
  private final Provider<EventJson> clockProvider;

  private final Provider<Messenger> loggerProvider;

  public EventRepositoryFactory(Provider<DatabaseProvider> databaseProvider,
      Provider<EventJson> clockProvider, Provider<Messenger> loggerProvider) {
    this.databaseProvider = databaseProvider;
    this.clockProvider = clockProvider;
    this.loggerProvider = loggerProvider;
  }

  // Resolves all three providers on each call and returns a new EventStorage every time.
  @Override
  public EventStorage get() {
    return newInstance(databaseProvider.get(), clockProvider.get(), loggerProvider.get());
  }

  public static EventRepositoryFactory create(Provider<DatabaseProvider> databaseProvider,
      Provider<EventJson> clockProvider, Provider<Messenger> loggerProvider) {
    return new EventRepositoryFactory(databaseProvider, clockProvider, loggerProvider);
  }

  public static EventStorage newInstance(DatabaseProvider databaseProvider, EventJson clock,
      Messenger logger) {
    return new EventStorage(databaseProvider, clock, logger);
  }
}
