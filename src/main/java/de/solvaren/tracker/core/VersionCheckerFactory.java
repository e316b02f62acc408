/*
 * Dagger factory for VersionChecker, which needs no dependencies. One shared factory instance
 * serves every create().
 */
package de.solvaren.tracker.core;

import dagger.internal.Factory;

public final class VersionCheckerFactory implements Factory<VersionChecker> {
  @Override
  public VersionChecker get() {
    return newInstance();
  }

  /**
   * Returns the lazily initialised holder instance, so every create() call gets the same factory.
   */
  public static VersionCheckerFactory create() {
    return InstanceHolder.INSTANCE;
  }

  /**
   * A new VersionChecker on every call; only the factory is shared.
   */
  public static VersionChecker newInstance() {
    return new VersionChecker();
  }

  private static final class InstanceHolder {
    private static final VersionCheckerFactory INSTANCE = new VersionCheckerFactory();
  }
}
