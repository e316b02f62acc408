/*
 * Dagger factory whose get() returns a new GzipRequestBuilder on every call; the factory is one
 * shared instance, created on first getInstance() through the holder class.
 */
package de.solvaren.tracker.tracking.util;

import dagger.internal.Factory;

public final class GzipRequestBuilderFactory implements Factory<GzipRequestBuilder> {
  @Override
  public GzipRequestBuilder get() {
    return newInstance();
  }

  public static GzipRequestBuilderFactory getInstance() {
    return Holder.INSTANCE;
  }

  public static GzipRequestBuilder newInstance() {
    return new GzipRequestBuilder();
  }

  private static final class Holder {
    private static final GzipRequestBuilderFactory INSTANCE = new GzipRequestBuilderFactory();

    private Holder() {
    }
  }
}
