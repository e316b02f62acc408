package de.solvaren.tracker

import android.app.Application
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.google.android.gms.location.LocationResult
import com.tinder.StateMachine
import de.solvaren.tracker.control.TrackingController2
import de.solvaren.tracker.event.factory.EventStorage
import de.solvaren.tracker.injection.location.LocationTracker
import de.solvaren.tracker.injection.sensor.AccelerationRecorder
import de.solvaren.tracker.internal.receivers.BootAppUpdateReceiver
import de.solvaren.tracker.settings.Session
import de.solvaren.tracker.statemachine.State
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testsupport.Host
import java.util.concurrent.TimeUnit

/**
 * The tracker's modes, driven through SolvaRen as the app calls it, with device inputs delivered
 * as the device delivers them.
 */
@RunWith(RobolectricTestRunner::class)
class SolvaRenTest {
    companion object {
        @BeforeClass @JvmStatic fun keyStore() = Host.installKeyStore()
    }

    @get:Rule val host = Host.rule()

    private val app: Application = RuntimeEnvironment.getApplication()
    private val events = mutableListOf<Event>()

    /** Ends the process the app started and starts the tracker again with a recording callback. */
    private fun restart() {
        val settings = Host.graph<Settings>("settings")
        Host.endProcess()
        SolvaRen.with(app, settings, object : SolvaRen.Callback {
            override fun onEvent(event: Event) {
                events.add(event)
            }
        })
        Host.idleUntil { true }
    }

    private fun session(): Session = Host.graph("preferences")

    /** The state machine's current state. */
    private fun state(): State {
        val controller: TrackingController2 = Host.graph("trackingController")
        val field = TrackingController2::class.java.getDeclaredField("stateMachine")
        field.isAccessible = true
        return (field.get(controller) as StateMachine<*, *, *>).state as State
    }
    private fun location(): LocationTracker = Host.graph("locationTracker")
    private fun acceleration(): AccelerationRecorder = Host.graph("motionSensorTracker")

    /** Stored event payloads, oldest first, once at least count have been stored. */
    private fun stored(count: Int): List<String> {
        val storage: EventStorage = Host.graph("eventStorage")
        var batch = emptyList<String>()
        Host.idleUntil {
            batch = runBlocking { storage.loadBatch(Long.MAX_VALUE, 1000) }.map { it.payload }
            batch.size >= count
        }
        return batch
    }

    private fun toggles(): List<String> =
        stored(0).filter { it.contains("\"type\":\"ToggleTracking\"") || it.contains("\"type\":\"ToggleStandby\"") }

    private fun fix(minutes: Long, latitude: Double = 52.52, longitude: Double = 13.40) = Location(LocationManager.GPS_PROVIDER).apply {
        this.latitude = latitude
        this.longitude = longitude
        accuracy = 5f
        elapsedRealtimeNanos = TimeUnit.MINUTES.toNanos(minutes + 60)
    }

    @Test fun startWithTokenTracksUntilStop() {
        Host.deviceReady(app)
        SolvaRen.start("token-1")
        Host.idleUntil { shadowOf(app).boundServiceConnections.isNotEmpty() }

        assertEquals(State.Tracking, state())
        assertTrue(SolvaRen.isTrackingActive())
        assertTrue(location().isStarted() && acceleration().isRunning)
        assertEquals("token-1", session().accessToken)
        Host.idleUntil { toggles().singleOrNull()?.contains("\"toggle_tracking_state\":true,\"toggle_tracking_reason\":\"FORCE\"") == true }

        SolvaRen.stop()
        Host.idleUntil { toggles().size == 2 }

        assertEquals(State.Shutdown, state())
        assertFalse(SolvaRen.isTrackingActive())
        assertFalse(location().isStarted() || acceleration().isRunning)
        assertTrue(shadowOf(app).boundServiceConnections.isEmpty())
        assertTrue(toggles().last().contains("\"toggle_tracking_state\":false"))
        val checker = WorkManager.getInstance(app).getWorkInfosForUniqueWork("solvaren_tracker_tracker_checker_work").get()
        assertTrue(checker.all { it.state == WorkInfo.State.CANCELLED })
    }

    @Test fun locationServiceLostPausesAndBackResumes() {
        Host.deviceReady(app)
        SolvaRen.start("token-1")
        restart()
        assertEquals(State.Tracking, state())

        Host.gps(app, false)
        app.sendBroadcast(Intent(LocationManager.PROVIDERS_CHANGED_ACTION))
        Host.idleUntil { events.isNotEmpty() }

        assertEquals(State.Paused, state())
        assertEquals(AutoStopEvent(Reason.LOCATION_SERVICE), events.last())
        assertFalse(location().isStarted() || acceleration().isRunning)

        Host.gps(app, true)
        app.sendBroadcast(Intent(LocationManager.PROVIDERS_CHANGED_ACTION))
        Host.idleUntil { events.size == 2 }

        assertEquals(State.Tracking, state())
        assertEquals(AutoStartEvent(Reason.LOCATION_SERVICE), events.last())
        assertTrue(location().isStarted())
    }

    @Test fun restartResumesThePersistedMode() {
        Host.deviceReady(app)
        SolvaRen.start("token-1")
        restart()

        assertEquals(State.Tracking, state())
        assertTrue(location().isStarted() && acceleration().isRunning)

        // Permissions taken away while the app was not running: the start pauses tracking.
        shadowOf(app).denyPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION)
        restart()

        assertEquals(State.Paused, state())
        assertEquals(listOf<Event>(AutoStopEvent(Reason.PERMISSION)), events)
        assertFalse(location().isStarted() || acceleration().isRunning)
    }

    @Test fun batterySavingStandsByOnAStayAndWakesUp() {
        Host.deviceReady(app)
        SolvaRen.start("token-1")
        SolvaRen.setBatterySavingMode(true)
        Host.idleUntil { true }

        location().onLocationResult(LocationResult.create(listOf(fix(0))))
        assertEquals(State.Tracking, state())
        location().onLocationResult(LocationResult.create(listOf(fix(8))))

        assertEquals(State.Standby, state())
        assertFalse(location().isStarted())
        Host.idleUntil { toggles().lastOrNull()?.contains("\"toggle_standby_state\":true,\"toggle_standby_reason\":\"CLUSTER\"") == true }

        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED).setClass(app, BootAppUpdateReceiver::class.java))
        Host.idleUntil { state() == State.Tracking }

        assertTrue(location().isStarted())
        Host.idleUntil { toggles().lastOrNull()?.contains("\"toggle_standby_state\":false,\"toggle_standby_reason\":\"RESTART\"") == true }
    }
}
