/*
 * Turns Android network callbacks into Connectivity events. onAvailable classifies the network's
 * transports into a status, and onLost reports DISCONNECTED. Each posts through publishStatus only
 * when the status differs from the last one published. publishStatus stamps the event with the
 * injected clock's time and records the status, so lastStatus is the state that suppresses
 * repeats. The fields are filled by the tracker component in the constructor, so injection
 * completes before any callback can use them.
 */
package de.solvaren.tracker.connectivity;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import de.solvaren.tracker.tracking.util.EventPublisher;
import de.solvaren.tracker.clock.TimeController;
import de.solvaren.tracker.core.NetworkStateChecker;
import de.solvaren.tracker.di.Tracker;
import de.solvaren.tracker.internal.core.events.batch.Connectivity;

import javax.inject.Inject;

public final class ConnectivityCallback extends ConnectivityManager.NetworkCallback {
    @Inject
    protected NetworkStateChecker networkQuery;
    @Inject
    protected EventPublisher eventDispatcher;
    @Inject
    protected TimeController clock;
    /**
     * Null until the first publish, so the first status seen is always posted.
     */
    private Connectivity.Status lastStatus;

    ConnectivityCallback() {
        Tracker.getInstance().inject(this);
    }

    private void publishStatus(Connectivity.Status status) {
        long timestamp = this.clock.currentTime();
        Connectivity connectivity = new Connectivity(timestamp, status);
        this.eventDispatcher.post(connectivity);
        this.lastStatus = status;
    }

    @Override
    public void onAvailable(Network network) {
        NetworkCapabilities capabilities = this.networkQuery.getNetworkCapabilities(network);
        // When the checker returns null capabilities, nothing is posted and lastStatus stays
        // unchanged.
        if (capabilities != null) {
            Connectivity.Status status = resolveStatus(capabilities);
            if (this.lastStatus != status) {
                this.publishStatus(status);
            }
        }
    }

    @Override
    public void onLost(Network network) {
        Connectivity.Status status = Connectivity.Status.DISCONNECTED;
        if (this.lastStatus != status) {
            // If the checker still reports a connection, losing this one network is not reported
            // as DISCONNECTED, and lastStatus keeps its old value.
            if (this.networkQuery.isConnected()) {
                return;
            }
            this.publishStatus(status);
        }
    }

    private Connectivity.Status resolveStatus(NetworkCapabilities capabilities) {
        Connectivity.Status status;
        // Cellular is checked before Wi-Fi, so a network reporting both transports is classed as
        // MOBILE.
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            status = Connectivity.Status.MOBILE;
        } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            status = Connectivity.Status.WIFI;
        } else {
            status = Connectivity.Status.OTHER;
        }

        return status;
    }
}
