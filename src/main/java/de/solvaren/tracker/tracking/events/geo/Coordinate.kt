package de.solvaren.tracker.tracking.events.geo

/**
 * Coordinates in degrees.
 */
interface Coordinate {

  /**
   * No range is checked here; implementers keep both values in degrees.
   */
  val longitude: Double

  val latitude: Double
}
