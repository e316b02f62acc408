package de.solvaren.tracker

import android.Manifest
import android.app.Application
import android.os.SystemClock
import androidx.work.WorkInfo
import androidx.work.WorkManager
import de.solvaren.tracker.injection.location.LocationTracker
import de.solvaren.tracker.injection.sensor.AccelerationRecorder
import de.solvaren.tracker.settings.Session
import de.solvaren.tracker.statemachine.State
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
import testsupport.Device
import testsupport.Host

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
    /**
     * Collects across restarts, since every restart reports into this one list.
     */
    private val events = mutableListOf<Event>()

    /** A new process, whose tracker reports to a recording callback. */
    private fun restart() = Device.restart(app, object : SolvaRen.Callback {
        override fun onEvent(event: Event) {
            events.add(event)
        }
    })

    /**
     * Graph objects are looked up by name, so these strings must match the names registered in the
     * graph.
     */
    private fun session(): Session = Host.graph("preferences")
    private fun location(): LocationTracker = Host.graph("locationTracker")
    private fun acceleration(): AccelerationRecorder = Host.graph("motionSensorTracker")

    @Test fun startWithTokenTracksUntilStop() {
        Host.deviceReady(app)
        val messages = Device.messages()
        SolvaRen.start("token-1")
        // Tracking binds a service; waiting for the binding lets the checks below see a started
        // tracker.
        Host.idleUntil { shadowOf(app).boundServiceConnections.isNotEmpty() }

        assertEquals(listOf("Tracking"), Device.states(messages))
        assertTrue(SolvaRen.isTrackingActive())
        assertTrue(location().isStarted() && acceleration().isRunning)
        assertEquals("token-1", session().accessToken)
        // Toggles read as "value reason"; a start from the app uses FORCE.
        Host.idleUntil { Device.toggles("tracking") == setOf("true FORCE") }

        SolvaRen.stop()

        assertEquals(listOf("Tracking", "Shutdown"), Device.states(messages))
        assertFalse(SolvaRen.isTrackingActive())
        assertFalse(location().isStarted() || acceleration().isRunning)
        // Stopping unbinds the tracking service.
        assertTrue(shadowOf(app).boundServiceConnections.isEmpty())
        Host.idleUntil { Device.toggles("tracking") == setOf("true FORCE", "false FORCE") }
        // Stopping also cancels the checker's unique work.
        val checker = WorkManager.getInstance(app).getWorkInfosForUniqueWork("solvaren_tracker_tracker_checker_work").get()
        assertTrue(checker.all { it.state == WorkInfo.State.CANCELLED })
    }

    /** The location service receiver is registered at runtime; the shadow broadcasts the change. */
    @Test fun locationServiceLostPausesAndBackResumes() {
        Host.deviceReady(app)
        SolvaRen.start("token-1")
        // Restarts, so the location receiver is the one registered at runtime in this process.
        restart()

        Host.gps(app, false)
        Host.idleUntil { events.isNotEmpty() }

        assertEquals(State.Paused, session().trackingState)
        // Losing location pauses instead of shutting down, so it can resume by itself.
        assertEquals(listOf<Event>(AutoStopEvent(Reason.LOCATION_SERVICE)), events)
        assertFalse(location().isStarted() || acceleration().isRunning)

        Host.gps(app, true)
        Host.idleUntil { events.size == 2 }

        assertEquals(State.Tracking, session().trackingState)
        assertEquals(AutoStartEvent(Reason.LOCATION_SERVICE), events.last())
        assertTrue(location().isStarted())
        Host.idleUntil {
            // Compared as a set: which toggles happened is checked, not their order.
            Device.toggles("tracking") == setOf("true FORCE", "false LOCATION_SERVICE", "true LOCATION_SERVICE")
        }
    }

    /** Stopped, location switched off and on again is no reason to track. */
    @Test fun locationServiceBackLeavesAStoppedTrackerStopped() {
        Host.deviceReady(app)
        SolvaRen.start("token-1")
        SolvaRen.stop()
        Host.idleUntil { Device.toggles("tracking") == setOf("true FORCE", "false FORCE") }
        restart()
        val messages = Device.messages()

        Host.gps(app, false)
        Host.gps(app, true)
        // Runs pending work once, without waiting for any condition.
        Host.idleUntil { true }

        // A stopped tracker gives no state message and no event for the location change.
        assertEquals(emptyList<Any?>(), Device.states(messages))
        assertEquals(emptyList<Event>(), events)
        assertEquals(State.Shutdown, session().trackingState)
        assertFalse(SolvaRen.isTrackingActive() || location().isStarted() || acceleration().isRunning)
        assertTrue(shadowOf(app).boundServiceConnections.isEmpty())
        assertEquals(setOf("true FORCE", "false FORCE"), Device.toggles("tracking"))
        // A further restart with Shutdown persisted also stays stopped.
        restart()
        assertFalse(location().isStarted())
        assertEquals(State.Shutdown, session().trackingState)
    }

    @Test fun restartResumesThePersistedMode() {
        Host.deviceReady(app)
        SolvaRen.start("token-1")
        restart()

        assertEquals(State.Tracking, session().trackingState)
        assertTrue(location().isStarted() && acceleration().isRunning)

        // Permissions taken away while the app was not running: the start pauses tracking.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // On restart, missing permission pauses tracking with Reason.PERMISSION.
        restart()
        Host.idleUntil { events.isNotEmpty() }

        assertEquals(State.Paused, session().trackingState)
        assertEquals(listOf<Event>(AutoStopEvent(Reason.PERMISSION)), events)
        assertFalse(location().isStarted() || acceleration().isRunning)

        // Granted again: the next app start resumes, and so does a start from the app.
        Host.deviceReady(app)
        restart()
        assertEquals(State.Tracking, session().trackingState)
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        restart()
        Host.deviceReady(app)
        SolvaRen.start("token-1")
        // Four events: stop, start, stop, start; the start from the app while paused is reported
        // with Reason.RESTART.
        Host.idleUntil { events.size == 4 }

        assertEquals(State.Tracking, session().trackingState)
        assertEquals(AutoStartEvent(Reason.RESTART), events.last())
        assertTrue(location().isStarted())
    }

    /** A setting changed while tracking re-applies the mode: here the sleep module is heard. */
    @Test fun batterySavingSetWhileTrackingReappliesTheMode() {
        Host.deviceReady(app)
        SolvaRen.start("token-1")
        val messages = Device.messages()

        SolvaRen.setBatterySavingMode(true)
        // Changing the setting re-applies the mode as Shutdown then Tracking.
        assertEquals(listOf("Shutdown", "Tracking"), Device.states(messages))

        val t0 = SystemClock.elapsedRealtime()
        Device.deliver(Device.location(52.52, 13.40, t0))
        // Same spot eight minutes later (t0 + 480000 ms) moves the tracker to Standby and stops
        // location updates.
        Device.deliver(Device.location(52.52, 13.40, t0 + 8 * 60_000))

        assertEquals(listOf("Shutdown", "Tracking", "Standby"), Device.states(messages))
        assertFalse(location().isStarted())
    }
}
