package de.solvaren.tracker.connectivity

import android.app.Application
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import de.solvaren.tracker.SolvaRen
import de.solvaren.tracker.internal.core.events.batch.Connectivity
import de.solvaren.tracker.settings.Session
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowNetworkCapabilities
import testsupport.Device
import testsupport.Host

@RunWith(RobolectricTestRunner::class)
class ConnectivityTest {
    companion object {
        @BeforeClass @JvmStatic fun keyStore() = Host.installKeyStore()
    }

    @get:Rule val host = Host.rule()

    private val app: Application = RuntimeEnvironment.getApplication()
    private val cm = app.getSystemService(ConnectivityManager::class.java)

    /**
     * Gives the network a capabilities record with one transport, so the tracker's callbacks can
     * tell its type from the ConnectivityManager.
     */
    private fun network(id: Int, transport: Int): Network {
        val network = ShadowNetwork.newInstance(id)
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addTransportType(transport)
        shadowOf(cm).setNetworkCapabilities(network, caps)
        return network
    }

    /** The stored statuses; they share one time, so their order in storage is not kept. */
    private fun statuses() = Device.stored("Connectivity").map {
        it.payload.substringAfter("\"status\":\"").substringBefore('"')
    }

    /**
     * Each change of network type is stored once and kept in the session; losing the last
     * network stores DISCONNECTED.
     */
    @Test fun networkChangesAreStored() {
        Host.deviceReady(app)
        SolvaRen.start("token-1")
        val session: Session = Host.graph("preferences")
        val wifi = network(1, NetworkCapabilities.TRANSPORT_WIFI)
        val cell = network(2, NetworkCapabilities.TRANSPORT_CELLULAR)

        shadowOf(cm).networkCallbacks.forEach { it.onAvailable(wifi) }
        // The same network reported again stores nothing, so WIFI is stored only once.
        shadowOf(cm).networkCallbacks.forEach { it.onAvailable(wifi) }
        Host.idleUntil { statuses() == listOf("WIFI") }
        assertEquals(Connectivity.Status.WIFI, session.connectivityStatus)

        shadowOf(cm).networkCallbacks.forEach { it.onAvailable(cell) }
        shadowOf(cm).networkCallbacks.forEach { it.onLost(wifi) }
        // With no active network left, losing cell is the loss of the last network, which stores
        // DISCONNECTED.
        shadowOf(cm).setActiveNetworkInfo(null)
        shadowOf(cm).networkCallbacks.forEach { it.onLost(cell) }
        // One of each: losing wifi while cell is still up stores no status of its own.
        Host.idleUntil { statuses().sorted() == listOf("DISCONNECTED", "MOBILE", "WIFI") }
        assertEquals(Connectivity.Status.DISCONNECTED, session.connectivityStatus)
    }
}
