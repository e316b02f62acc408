package de.solvaren.tracker.injection.location

import android.app.Application
import android.os.SystemClock
import com.zenrania.sdk.app.Changers
import de.solvaren.tracker.SolvaRen
import de.solvaren.tracker.settings.Session
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import testsupport.Device
import testsupport.Host

@RunWith(RobolectricTestRunner::class)
class LocationTrackerTest {
    companion object {
        @BeforeClass @JvmStatic fun keyStore() = Host.installKeyStore()

        private const val MINUTE = 60_000L
    }

    @get:Rule val host = Host.rule()

    private val app: Application = RuntimeEnvironment.getApplication()

    /** A fix becomes a stored Waypoint, the session's last position and a LocationEvent. */
    @Test fun fixIsStoredKeptAndReported() {
        Host.deviceReady(app)
        SolvaRen.start("token-1")
        // Read before the fix, so a change shows that the LocationEvent reached the app.
        val before = Changers.sharedPrefs.lastEvent
        Device.deliver(Device.location(52.52, 13.405, SystemClock.elapsedRealtime()).apply {
            speed = 1.5f
            altitude = 34.0
            bearing = 90f
        })

        Host.idleUntil { Device.stored("Waypoint").isNotEmpty() }
        val payload = Device.stored("Waypoint").single().payload
        // Accuracy and provider are not set here; they reach the payload from the location
        // Device.location builds.
        assertTrue(payload, payload.contains("\"latitude\":52.52,\"longitude\":13.405,\"accuracy\":5.0," +
            "\"speed\":1.5,\"altitude\":34.0,\"bearing\":90.0,\"provider\":\"fused\""))
        val session: Session = Host.graph("preferences")
        // A delta of 0.0 demands the exact value, with no rounding on the way into the session.
        assertEquals(52.52, session.currentLatitude, 0.0)
        assertEquals(13.405, session.currentLongitude, 0.0)
        assertNotEquals("the LocationEvent reaches the app's callback", before, Changers.sharedPrefs.lastEvent)
    }

    /**
     * Fixes that stay within the cluster radius for the idle interval put the tracker in
     * standby; a fix outside starts a new cluster, whose time counts from there.
     */
    @Test fun stayClusterRequestsStandby() {
        val messages = Device.trackSavingBattery(app)
        val t0 = SystemClock.elapsedRealtime()
        Device.deliver(Device.location(52.52, 13.405, t0))
        Device.deliver(Device.location(52.53, 13.405, t0 + 4 * MINUTE)) // about 1.1 km north
        // About 11 m from the last fix, inside the new cluster. That cluster started at 4 minutes
        // and is now 4 minutes old. Had time counted from t0, it would already be 8 minutes old
        // here.
        Device.deliver(Device.location(52.5301, 13.405, t0 + 8 * MINUTE))
        assertEquals(emptyList<Any>(), Device.states(messages))

        // About 7 m east. The cluster is now 8 minutes old, long enough for standby, while at 4
        // minutes it was not.
        Device.deliver(Device.location(52.53, 13.4051, t0 + 12 * MINUTE))
        assertEquals(listOf("Standby"), Device.states(messages))
        // The standby is stored as a toggle with the reason CLUSTER.
        Host.idleUntil { Device.toggles("standby") == setOf("true CLUSTER") }
    }
}
