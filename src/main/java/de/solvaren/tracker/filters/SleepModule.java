/*
 * Detects that the device has stayed in one place and dispatches a ToggleStandby request with
 * standby on. Each waypoint handled while started is smoothed against the previous smoothed
 * position. If that point lies more than radius from the current cluster's centroid, a new cluster
 * starts at the raw waypoint; otherwise the waypoint joins the cluster and the cluster's time
 * checks decide whether to dispatch. start clears both the cluster and the smoothed point.
 */
package de.solvaren.tracker.filters;

import de.solvaren.tracker.internal.core.events.BaseEvent;
import de.solvaren.tracker.internal.core.events.batch.ToggleStandby;
import de.solvaren.tracker.internal.core.events.batch.Waypoint;
import de.solvaren.tracker.internal.core.events.system.Cluster;
import de.solvaren.tracker.tracking.events.EventDispatcher;
import de.solvaren.tracker.clock.TimeController;
import de.solvaren.tracker.tracking.events.geo.Coordinate;
import de.solvaren.tracker.tracking.events.geo.GeoDistance;
import de.solvaren.tracker.tracking.events.geo.SimpleCoordinate;

public final class SleepModule extends EventDispatcher {
    private final TimeController clock;
    private final long clusterTimeout;
    private final long radius;

    private Cluster cluster;
    /**
     * Last smoothed position, or the raw waypoint right after a cluster starts.
     */
    private Coordinate lastPoint;

    public SleepModule(TimeController clock, long clusterTimeout, long maxRadius) {
        this.clock = clock;
        this.clusterTimeout = clusterTimeout;
        radius = maxRadius;
    }

    // Smooths the position, weighting the new point with 75% and the previous one with 25%.
    private Coordinate blend(Coordinate from, Coordinate to) {
        // With no previous point the new one is returned as is. Example: new latitude 10 and
        // previous 6 give 10 × .75 + 6 × .25 = 9.
        if (to == null) {
            return from;
        }

        double avgLat = from.getLatitude() * .75 + to.getLatitude() * .25;
        double avgLng = from.getLongitude() * .75 + to.getLongitude() * .25;

        return new SimpleCoordinate(avgLat, avgLng);
    }

    public void handleEvent(BaseEvent event) {
        if (!running) {
            return;
        }

        if (event.getType() == BaseEvent.Type.Waypoint) {
            onWaypoint((Waypoint) event);
        }
    }

    public void start() {
        if (running) return;

        running = true;
        reset();
    }

    public void stop() {
        running = false;
    }

    private boolean isFarFromCluster(Cluster cluster, Coordinate point) {
        return GeoDistance.distance(cluster.getCentroid(), point) > radius;
    }

    private void updateCluster(Waypoint wp) {
        Coordinate blendLoc = blend(wp, lastPoint);
        lastPoint = blendLoc;

        if (isFarFromCluster(cluster, blendLoc)) {
            startCluster(wp);
        } else {
            cluster.addWaypoint(wp);
            emitStandbyIfSettled();
        }
    }

    private void onWaypoint(Waypoint wp) {

        if (cluster != null) {
            updateCluster(wp);
        } else {
            startCluster(wp);
        }
    }

    private void startCluster(Waypoint wp) {
        // The cluster's start time is the waypoint's tracked time, not the controller's clock.
        cluster = new Cluster(wp.getTrackedAtMs(), wp, clusterTimeout);
        lastPoint = wp;
    }

    private void emitStandbyIfSettled() {
        // Dispatches only when checkTimeLimit returns true while isTimeLimitReached is false; the
        // request time comes from the clock, not from the waypoint.
        if (cluster.isTimeLimitReached() || !cluster.checkTimeLimit()) {
            return;
        }

        long eventTime = clock.currentTime();
        dispatch(new ToggleStandby(eventTime, true, ToggleStandby.Reason.CLUSTER));
    }

    private void reset() {
        cluster = null;
        lastPoint = null;
    }
}
