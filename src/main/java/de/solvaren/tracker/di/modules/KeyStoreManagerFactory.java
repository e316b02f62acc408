package de.solvaren.tracker.di.modules;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import de.solvaren.tracker.crypto.KeyStoreManager;

/**
 * Binds KeyStoreManager through provideKeyStoreManager.
 */
public final class KeyStoreManagerFactory implements Factory<KeyStoreManager> {
  private final AppModule module;

  private final Provider<Application> applicationProvider;

  /**
   * Stores the module and the Application provider. The Application is not fetched until get().
   */
  public KeyStoreManagerFactory(AppModule module, Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public KeyStoreManager get() {
    // Calls the module with the Application on every get(), without caching.
    return provideKeyStoreManager(module, applicationProvider.get());
  }

  public static KeyStoreManagerFactory create(AppModule module,
      Provider<Application> applicationProvider) {
    return new KeyStoreManagerFactory(module, applicationProvider);
  }

  /**
   * A null manager throws here.
   */
  public static KeyStoreManager provideKeyStoreManager(AppModule instance, Application context) {
    // A missing KeyStoreManager fails here, at injection, rather than at its first use.
    return Preconditions.checkNotNullFromProvides(instance.provideKeyStoreManager(context));
  }
}
