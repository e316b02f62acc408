package de.solvaren.tracker.tracking.events.geo;

/**
 * Coordinate with a timestamp; its unit is set by implementers.
 */
public interface TimedCoordinate extends Coordinate {
  public abstract long getTime();
}
