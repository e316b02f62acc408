/*
 * Describes one transmission attempt by its tracking time in milliseconds and whether it
 * succeeded. It reports a fixed Transmission type through the BaseEvent accessors. A property map
 * holding the formatted time and the success flag is built once in the constructor and then
 * returned unchanged.
 */
package de.solvaren.tracker.internal.core.events.system;

import de.solvaren.tracker.internal.core.events.BaseEvent;

import java.util.Map;

import de.solvaren.tracker.util.format.TimestampFormatter;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

public final class Transmission implements BaseEvent {

    private final boolean successful;
    private final long trackedAtMs;
    private final Type type = Type.Transmission;
    private final Map<String, Object> data;

    public Transmission(long trackedAtMs, boolean successful) {
        this.trackedAtMs = trackedAtMs;
        this.successful = successful;

        // This must run after trackedAtMs is assigned, because it reads the time through
        // getTrackedAtMs; earlier it would format 0. getProperties hands out this same map on
        // every call.
        data = MapsKt.mapOf(
                TuplesKt.to("at", TimestampFormatter.format(getTrackedAtMs())),
                TuplesKt.to("success", successful));
    }

    @Override
    public long getTrackedAtMs() {
        return trackedAtMs;
    }

    @Override
    public Map<String, Object> getProperties() {
        return data;
    }

    @Override
    public Type getType() {
        return type;
    }

    /**
     * Equality uses only the time and the success flag. The property map is derived from those two
     * values, so it is not compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof Transmission) {
                Transmission other = (Transmission) o;
                return this.getTrackedAtMs() == other.getTrackedAtMs() && this.successful == other.successful;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        // Combines the two fields that equals compares, so equal events hash alike. Example:
        // trackedAtMs 2 and successful true give Long.hashCode(2) = 2, then 2 * 31 + 1 = 63.
        return Long.hashCode(this.getTrackedAtMs()) * 31 + (successful ? 1 : 0);
    }

    @Override
    public String toString() {
        return "Transmission(trackedAtMs=" + this.getTrackedAtMs() + ", successful=" + this.successful + ")";
    }


}
