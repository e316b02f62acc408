package de.solvaren.tracker.clock;

/**
 * TimeController maps getElapsedTime readings onto the getUptime base.
 */
public interface TimeSource {
    long getElapsedTime();

    long getUptime();
}
