/*
 * Dagger factory that builds an IdGenerator from the Session supplied by its provider. get()
 * resolves the provider on each call, and newInstance calls the constructor, so every call yields
 * a new generator.
 */
package de.solvaren.tracker.internal.commons.identity;

import dagger.internal.Factory;

import de.solvaren.tracker.settings.Session;

import javax.inject.Provider;

public final class IdGeneratorFactory implements Factory<IdGenerator> {
  private final Provider<Session> store;

  public IdGeneratorFactory(Provider<Session> store) {
    this.store = store;
  }

  @Override
  public IdGenerator get() {
    return newInstance(store.get());
  }

  public static IdGeneratorFactory create(Provider<Session> store) {
    return new IdGeneratorFactory(store);
  }

  public static IdGenerator newInstance(Session store) {
    return new IdGenerator(store);
  }
}
