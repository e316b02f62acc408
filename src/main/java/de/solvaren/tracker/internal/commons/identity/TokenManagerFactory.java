/*
 * Dagger factory for TokenManager that stores providers for EventJson, DeviceIdentity, IdGenerator
 * and Session. get() resolves all four and passes them to newInstance, which calls the constructor
 * in that order. create() builds the factory from providers without resolving any of them.
 */
package de.solvaren.tracker.internal.commons.identity;

import dagger.internal.Factory;

import de.solvaren.tracker.serialization.EventJson;
import de.solvaren.tracker.settings.Session;

import javax.inject.Provider;

public final class TokenManagerFactory implements Factory<TokenManager> {
  private final Provider<EventJson> context;

  private final Provider<DeviceIdentity> info;

  private final Provider<IdGenerator> generator;

  private final Provider<Session> store;

  public TokenManagerFactory(
      Provider<EventJson> context,
      Provider<DeviceIdentity> info,
      Provider<IdGenerator> generator,
      Provider<Session> store) {
    this.context = context;
    this.info = info;
    this.generator = generator;
    this.store = store;
  }

  @Override
  public TokenManager get() {
    // Every call resolves each provider and constructs a new TokenManager. The info provider is
    // typed as the DeviceIdentity interface, so whichever implementation the component binds is
    // the one used.
    return newInstance(
        context.get(),
        info.get(),
        generator.get(),
        store.get());
  }

  public static TokenManagerFactory create(
      Provider<EventJson> context,
      Provider<DeviceIdentity> info,
      Provider<IdGenerator> generator,
      Provider<Session> store) {
    return new TokenManagerFactory(
        context,
        info,
        generator,
        store);
  }

  public static TokenManager newInstance(
      EventJson context,
      DeviceIdentity info,
      IdGenerator generator,
      Session store) {
    return new TokenManager(
        context,
        info,
        generator,
        store);
  }
}
