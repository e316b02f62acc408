package de.solvaren.tracker.tracking.events.geo;

/**
 * Coordinates in degrees.
 */
public interface Coordinate {

  public abstract double getLongitude();

  public abstract double getLatitude();
}
