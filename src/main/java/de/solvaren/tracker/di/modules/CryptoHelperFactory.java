package de.solvaren.tracker.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.solvaren.tracker.crypto.CryptoHelper;

/**
 * Binds CryptoHelper through provideCryptoHelper.
 */
public final class CryptoHelperFactory implements Factory<CryptoHelper> {
  private final AppModule module;

  public CryptoHelperFactory(AppModule module) {
    this.module = module;
  }

  /**
   * Each call invokes provideCryptoHelper again. Nothing is cached in this factory.
   */
  public static CryptoHelper provideCryptoHelper(AppModule instance) {
    // A null helper is rejected at provision time.
    return Preconditions.checkNotNullFromProvides(instance.provideCryptoHelper());
  }

  @Override
  public CryptoHelper get() {
    return provideCryptoHelper(module);
  }

  public static CryptoHelperFactory create(AppModule module) {
    return new CryptoHelperFactory(module);
  }
}
