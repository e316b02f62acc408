/*
 * Dagger factory for DatabaseKeyManager. It holds providers for the session, the key store manager
 * and the crypto helper. On every get() it pulls a value from each provider and passes them to the
 * constructor. It keeps no instance of its own, so each call yields a new manager.
 */
package de.solvaren.tracker.core;

import dagger.internal.Factory;

import de.solvaren.tracker.crypto.CryptoHelper;
import de.solvaren.tracker.crypto.KeyStoreManager;
import de.solvaren.tracker.settings.Session;

import javax.inject.Provider;

public final class DatabaseKeyManagerFactory implements Factory<DatabaseKeyManager> {
  private final Provider<Session> secureStorageProvider;

  private final Provider<KeyStoreManager> keyStoreManagerProvider;

  private final Provider<CryptoHelper> cryptoHelperProvider;

  public DatabaseKeyManagerFactory(Provider<Session> secureStorageProvider,
      Provider<KeyStoreManager> keyStoreManagerProvider,
      Provider<CryptoHelper> cryptoHelperProvider) {
    this.secureStorageProvider = secureStorageProvider;
    this.keyStoreManagerProvider = keyStoreManagerProvider;
    this.cryptoHelperProvider = cryptoHelperProvider;
  }

  @Override
  public DatabaseKeyManager get() {
    // The providers are resolved in constructor order, one get() on each per call.
    return newInstance(secureStorageProvider.get(), keyStoreManagerProvider.get(), cryptoHelperProvider.get());
  }

  public static DatabaseKeyManagerFactory create(Provider<Session> secureStorageProvider,
      Provider<KeyStoreManager> keyStoreManagerProvider,
      Provider<CryptoHelper> cryptoHelperProvider) {
    return new DatabaseKeyManagerFactory(secureStorageProvider, keyStoreManagerProvider, cryptoHelperProvider);
  }

  /**
   * Static path that needs no providers, for callers that already hold the three dependencies.
   */
  public static DatabaseKeyManager newInstance(Session secureStorage, KeyStoreManager keyStoreManager,
      CryptoHelper cryptoHelper) {
    return new DatabaseKeyManager(secureStorage, keyStoreManager, cryptoHelper);
  }
}
