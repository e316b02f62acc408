package de.solvaren.tracker.tracking.events.geo

/**
 * Coordinate with a timestamp; its unit is set by implementers.
 */
interface TimedCoordinate : Coordinate {
  /**
   * Compare times only between coordinates of one implementation, since the unit may differ.
   */
  val time: Long
}
