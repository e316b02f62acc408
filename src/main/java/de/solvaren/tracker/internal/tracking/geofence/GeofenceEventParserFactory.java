/*
 * Dagger factory for GeofenceEventParser: get() and newInstance() each build a new parser, while
 * getInstance() hands out one shared factory held lazily by a nested holder class.
 */
package de.solvaren.tracker.internal.tracking.geofence;

import dagger.internal.Factory;

public final class GeofenceEventParserFactory implements Factory<GeofenceEventParser> {
  @Override
  public GeofenceEventParser get() {
    return newInstance();
  }

  public static GeofenceEventParserFactory getInstance() {
    return InstanceHolder.INSTANCE;
  }

  public static GeofenceEventParser newInstance() {
    return new GeofenceEventParser();
  }

  /**
   * The holder class is not loaded until getInstance() first runs, so the factory is created
   * lazily and once, without explicit locking.
   */
  private static final class InstanceHolder {
    private static final GeofenceEventParserFactory INSTANCE = new GeofenceEventParserFactory();
  }
}
