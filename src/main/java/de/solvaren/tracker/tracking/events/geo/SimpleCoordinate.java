/*
 * Immutable, serializable latitude/longitude pair, built either from raw values or by copying any
 * other Coordinate.
 */
package de.solvaren.tracker.tracking.events.geo;

import java.io.Serializable;

public class SimpleCoordinate implements Coordinate, Serializable {
  private static final long serialVersionUID = 3349682934407388093L;

  @Override
  public double getLongitude() {
    return longitude;
  }

  @Override
  public double getLatitude() {
    return latitude;
  }

  /**
   * Argument order is latitude, then longitude; the values are stored without any range check.
   */
  public SimpleCoordinate(double latitude, double longitude) {
    this.latitude = latitude;
    this.longitude = longitude;
  }

  public SimpleCoordinate(Coordinate coordinate) {
    this.latitude = coordinate.getLatitude();
    this.longitude = coordinate.getLongitude();
  }

  private final double latitude;

  private final double longitude;
}
