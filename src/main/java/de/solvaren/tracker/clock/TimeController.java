package de.solvaren.tracker.clock;

/**
 * Converts elapsed-clock readings into the wall-clock timeline with one offset captured at the last
 * resync.
 */
public final class TimeController {

    private final TimeSource source;
    private final Object lock = new Object();
    private long syncElapsed;
    private long syncWallClock;

    /**
     * Resyncs at once so the offset is valid before any conversion.
     */
    public TimeController(TimeSource timeSource) {
        source = timeSource;
        resync();
    }

    /**
     * Example: synced at elapsed 10000 and wall clock 4000, elapsed 12500 maps to 6500.
     */
    public long toSyncedTime(long elapsedTime) {
        synchronized (lock) {
            return syncWallClock + (elapsedTime - syncElapsed);
        }
    }

    public long getWallClockTime() {
        return source.getWallClockTime();
    }

    /**
     * Both readings are stored under the lock, so readers never get a pair from two different
     * resyncs.
     */
    public void resync() {
        synchronized (lock) {
            syncElapsed = getElapsedTime();
            syncWallClock = getWallClockTime();
        }
    }

    public long currentTime() {
        synchronized (lock) {
            long currentElapsed = getElapsedTime();

            long offset = currentElapsed - syncElapsed;

            return syncWallClock + offset;
        }
    }


    public long getElapsedTime() {
        return source.getElapsedTime();
    }
}
