/*
 * Records connectivity changes. start() subscribes this object to the event bus and registers a
 * network callback. Each Connectivity event received on the main thread is saved only when its
 * status differs from the one held in Session, so Session doubles as the last-seen status and
 * repeated events with the same status are dropped. stop() undoes both registrations, and start()
 * does nothing while already started.
 */
package de.solvaren.tracker.connectivity

import android.net.ConnectivityManager
import android.net.NetworkRequest
import de.solvaren.tracker.tracking.util.EventPublisher
import de.solvaren.tracker.dispatch.ContextProvider
import de.solvaren.tracker.settings.Session
import de.solvaren.tracker.event.factory.EventStorage
import de.solvaren.tracker.internal.core.events.batch.Connectivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
internal class ConnectivityMonitor @Inject constructor(
        private val eventRepository: EventStorage,
        private val connectivityManager: ConnectivityManager,
        private val eventBus: EventPublisher,
        private val session: Session,
        contextProvider: ContextProvider
) {
    private var networkCallback: ConnectivityManager.NetworkCallback? = null
    /**
     * SupervisorJob keeps one failed save from cancelling the scope and every later save.
     */
    private val scope = CoroutineScope(SupervisorJob() + contextProvider.mainContext)
    private var started: Boolean = false

    fun isStarted(): Boolean {
        return started
    }

    fun start() {
        if (isStarted()) {
            return
        }

        // Set before registering, so the flag stays true even when the callback cannot be
        // registered for lack of permission.
        started = true

        eventBus.register(this)

        registerCallback()
    }

    private fun registerCallback() {
        val networkRequest: NetworkRequest = NetworkRequest.Builder().build()
        val callback = ConnectivityCallback()
        networkCallback = callback

        try {
            connectivityManager.registerNetworkCallback(networkRequest, callback)
        } catch (e: SecurityException) {
            // missing permission: the callback is not registered
        }
    }

    private fun unregisterCallback() {
        networkCallback?.run {
            try {
                connectivityManager.unregisterNetworkCallback(this)
            } catch (e: SecurityException) {
                // missing permission: nothing to unregister
            }

            // Cleared after the attempt, so a second stop() skips unregistering.
            networkCallback = null
        }
    }

    fun stop() {
        started = false

        unregisterCallback()
        eventBus.unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onConnectivity(connectivity: Connectivity) {
        if (!isStatusChanged(connectivity)) {
            return
        }

        // Updated synchronously before the save is launched, so a same-status event arriving next
        // is rejected even if the save has not run yet.
        session.connectivityStatus = connectivity.status

        scope.launch {
            eventRepository.saveEvent(connectivity)
        }
    }

    private fun isStatusChanged(connectivity: Connectivity): Boolean {
        return session.connectivityStatus != connectivity.status
    }
}
