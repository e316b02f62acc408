package de.solvaren.tracker.internal.tracking

import android.app.Application
import android.app.PendingIntent
import android.os.SystemClock
import com.google.android.gms.location.DetectedActivity
import de.solvaren.tracker.dispatch.ContextProvider
import de.solvaren.tracker.timer.ClockTickListener
import de.solvaren.tracker.timer.TrackingTimer
import org.junit.Assert.assertEquals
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

@RunWith(RobolectricTestRunner::class)
class ActivityGeofenceTest {
    companion object {
        @BeforeClass @JvmStatic fun keyStore() = Host.installKeyStore()
    }

    @get:Rule val host = Host.rule()

    private val app: Application = RuntimeEnvironment.getApplication()

    /**
     * The active interval passes: the one-shot timer the activity tracker armed fires. (Its
     * coroutine delay runs on Dispatchers.Default, whose clock the host cannot move.)
     */
    private fun activeIntervalPasses() {
        // Read by reflection: renaming asyncTimer or timerListener makes getDeclaredField throw
        // here.
        val timer = field(Host.graph("activityTracker"), "asyncTimer")!!
        (field(timer, "timerListener") as ClockTickListener?)?.tick()
        Host.idleUntil { true }
    }

    private fun field(owner: Any, name: String): Any? =
        owner.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(owner)

    private fun mutable(name: String) =
        shadowOf(Host.graph<PendingIntent>(name)).flags and PendingIntent.FLAG_MUTABLE != 0

    /** A moving transition is stored, idles standby and after the active interval wakes. */
    @Test fun movingTransitionWakesAfterActiveInterval() {
        val messages = Device.trackSavingBattery(app)
        Device.standby()
        assertTrue("Play services fills in the intent", mutable("activityTransitionPendingIntent"))

        Device.transition(app, DetectedActivity.IN_VEHICLE, SystemClock.elapsedRealtimeNanos())
        Host.idleUntil { Device.stored("AndroidActivityTransition").isNotEmpty() }
        assertTrue(Device.stored("AndroidActivityTransition").single().payload
            .contains("\"activity\":\"IN_VEHICLE\",\"transition_type\":\"ENTER\""))
        // The moving transition idles standby; tracking waits for the active interval.
        assertEquals(listOf("Standby", "Idle"), Device.states(messages))

        activeIntervalPasses()
        assertEquals(listOf("Standby", "Idle", "Tracking"), Device.states(messages))
        Host.idleUntil { "false ACTIVITY_TRANSITION" in Device.toggles("standby") }
    }

    /** STILL ends the idle spell and drops the pending moving transition. */
    @Test fun stillCancelsTheMovingTransition() {
        val messages = Device.trackSavingBattery(app)
        Device.standby()
        val now = SystemClock.elapsedRealtimeNanos()
        Device.transition(app, DetectedActivity.WALKING, now)
        // STILL one second after WALKING, before the active interval passes.
        Device.transition(app, DetectedActivity.STILL, now + 1_000_000_000)
        Host.idleUntil { Device.stored("AndroidActivityTransition").size == 2 }

        activeIntervalPasses()
        // With the moving transition dropped, the tick returns to Standby instead of Tracking.
        assertEquals(listOf("Standby", "Idle", "Standby"), Device.states(messages))
    }

    /** The activity tracker's timer: a listener may arm it again from its tick, and that start ticks too. */
    @Test fun timerArmedFromItsTickTicksAgain() {
        val timer = TrackingTimer(ContextProvider())
        val ticks = mutableListOf<String>()
        timer.startTimer(1, ClockTickListener {
            ticks += "first"
            // Armed from inside its own tick; if that start were lost, "again" would never come
            // and the wait below would not end.
            timer.startTimer(1, ClockTickListener { ticks += "again" })
        })
        Host.idleUntil { ticks == listOf("first", "again") }
    }

    /**
     * Standby arms WAKE_EXIT around the last position; its exit is stored, wakes the
     * tracker and re-arms the fence where it fired. An error from Play services changes nothing.
     */
    @Test fun wakeExitGeofenceWakesTheTracker() {
        val messages = Device.trackSavingBattery(app)
        Device.deliver(Device.location(52.52, 13.405, SystemClock.elapsedRealtime()))
        Device.standby()
        assertTrue("Play services fills in the intent", mutable("geofencePendingIntent"))
        Host.idleUntil { Device.stored("GeofenceCreate").isNotEmpty() }
        // The fence is centred on the last delivered fix, with a radius of 100.
        assertTrue(Device.stored("GeofenceCreate").single().payload.contains(
            "\"identifier\":\"WAKE_EXIT\",\"reason\":\"EXIT\",\"latitude\":52.52,\"longitude\":13.405,\"radius\":100"))

        // An exit that arrives with an error code set.
        Device.geofence(app, "WAKE_EXIT", Device.location(52.53, 13.41, 0), errorCode = 1000)
        Host.idleUntil { true }
        // The errored exit neither woke the tracker nor, as the next check shows, was stored as a
        // trigger.
        assertEquals(listOf("Standby"), Device.states(messages))

        Device.geofence(app, "WAKE_EXIT", Device.location(52.53, 13.41, 0))
        Host.idleUntil { Device.stored("GeofenceTrigger").isNotEmpty() }
        assertTrue(Device.stored("GeofenceTrigger").single().payload.contains(
            "\"identifier\":\"WAKE_EXIT\",\"reason\":\"EXIT\",\"latitude\":52.53,\"longitude\":13.41"))
        assertEquals(listOf("Standby", "Tracking"), Device.states(messages))
        Host.idleUntil { "false GEOFENCE" in Device.toggles("standby") }
        // Re-armed around the exit's position, 52.53, not the old centre.
        Host.idleUntil { Device.stored("GeofenceCreate").any { "\"latitude\":52.53," in it.payload } }
    }
}
