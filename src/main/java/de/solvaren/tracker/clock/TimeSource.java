package de.solvaren.tracker.clock;

/**
 * TimeController maps getElapsedTime readings onto the getWallClockTime base.
 */
public interface TimeSource {
    long getElapsedTime();

    long getWallClockTime();
}
