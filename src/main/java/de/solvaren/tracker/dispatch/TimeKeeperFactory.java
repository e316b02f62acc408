/*
 * Dagger factory that builds a new ContextProvider on every get() call; the factory itself is one
 * shared instance, created lazily on first getInstance() through the nested holder class.
 */
package de.solvaren.tracker.dispatch;

import dagger.internal.Factory;

public final class TimeKeeperFactory implements Factory<ContextProvider> {
  @Override
  public ContextProvider get() {
    return newInstance();
  }

  public static TimeKeeperFactory getInstance() {
    return Holder.INSTANCE;
  }

  public static ContextProvider newInstance() {
    return new ContextProvider();
  }

  private static final class Holder {
    private static final TimeKeeperFactory INSTANCE = new TimeKeeperFactory();

    private Holder() {
    }
  }
}
