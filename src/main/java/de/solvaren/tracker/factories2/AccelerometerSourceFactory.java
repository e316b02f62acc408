/*
 * Dagger factory that builds a new AccelerometerSource on every get or newInstance call;
 * getInstance returns one shared factory, created when the holder class first loads.
 */
package de.solvaren.tracker.factories2;

import dagger.internal.Factory;

public final class AccelerometerSourceFactory implements Factory<AccelerometerSource> {

  @Override public AccelerometerSource get() {
    return newInstance();
  }

  public static AccelerometerSourceFactory getInstance() {
    return InstanceHolder.INSTANCE;
  }

  public static AccelerometerSource newInstance() {
    return new AccelerometerSource();
  }

  private static final class InstanceHolder {
    private static final AccelerometerSourceFactory INSTANCE = new AccelerometerSourceFactory();
  }
}
