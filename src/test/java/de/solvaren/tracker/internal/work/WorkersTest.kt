package de.solvaren.tracker.internal.work

import android.app.Application
import android.content.Intent
import android.os.BatteryManager
import androidx.work.NetworkType
import androidx.work.WorkInfo
import de.solvaren.tracker.SolvaRen
import de.solvaren.tracker.callbacks.Messenger
import de.solvaren.tracker.event.factory.EventStorage
import de.solvaren.tracker.internal.core.events.BaseEvent
import de.solvaren.tracker.internal.core.events.TrackerEvent
import de.solvaren.tracker.internal.core.events.batch.Battery
import de.solvaren.tracker.internal.core.events.batch.BatterySettings
import de.solvaren.tracker.internal.core.events.batch.Debug
import de.solvaren.tracker.internal.core.events.system.WorkEvent
import de.solvaren.tracker.serialization.EventJson
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.EventServer
import testsupport.Events
import testsupport.Events.sequentialId
import testsupport.Events.times
import testsupport.Host

/** Each worker as WorkManager runs it (see Events.enqueueNow for how periodic work is run now). */
@RunWith(RobolectricTestRunner::class)
class WorkersTest {
    companion object {
        /**
         * Runs before the Application is created, which already reaches for the device key store.
         */
        @BeforeClass @JvmStatic fun keyStore() = Host.installKeyStore()

        /**
         * Unique name of the periodic upload work; scheduled() and enqueueNow() look it up by this
         * name.
         */
        const val TRANSMITTER = "solvaren_tracker_event_batch_transmitter_work"
    }

    @get:Rule val host = Host.rule()

    private val app: Application = RuntimeEnvironment.getApplication()
    private var server: EventServer? = null
    /**
     * The listener may add from a worker thread while the test thread reads, so this is a
     * copy-on-write list.
     */
    private val sent = CopyOnWriteArrayList<BaseEvent>()

    /**
     * Frees port 8089 for the next test; Events.server otherwise waits up to 30 s for it.
     */
    @After fun stopServer() {
        server?.stop()
    }

    private fun storage(): EventStorage = Host.graph("eventStorage")

    /** The app on mobile data, tracking with a token, with two old events stored. */
    private fun start() {
        Host.deviceReady(app)
        // Mobile data is metered, so the Wi-Fi-only test has a network change left to make.
        Events.network(app, wifi = false)
        // Stored before start with tracked times 1 and 2, which the upload assertions look for
        // first in the batch.
        runBlocking { storage().saveEvents(listOf(Debug(1, "t", "a"), Debug(2, "t", "b"))) }
        SolvaRen.start("token-1")
        // Only events sent after this listener is added are in sent.
        Host.graph<Messenger>("eventSink").addListener { sent.add(it.event) }
    }

    private fun ran(name: String) = sent.any { it is WorkEvent && it.properties["name"] == name }

    @Test fun transmitterUploadsStoredEvents() {
        server = Events.server("token-1")
        start()
        assertEquals(WorkInfo.State.SUCCEEDED, Events.runNow(app, TRANSMITTER))
        assertTrue(ran("EventBatchTransmitter"))
        // Only the first two times are checked; the same batch can carry events recorded after the
        // stored ones.
        assertEquals(listOf(1L, 2L), times(server!!.batches().single()).take(2))
    }

    @Test fun initialTransmitterSendsOneEventAfterANewToken() {
        server = Events.server("token-1")
        start()
        val initial = "solvaren_tracker_initial_transmitter_work"
        // The initial transmitter gets a longer wait than the 10 s default of runNow.
        assertEquals(WorkInfo.State.SUCCEEDED, Events.runNow(app, initial, timeoutMs = 30_000))
        assertTrue(ran("InitialTransmitter"))
        val batch = server!!.batches().single()
        assertEquals(listOf(1L), times(batch))
        // One event, the oldest stored (time 1), in a batch numbered 0 as the first after the new
        // token.
        assertEquals(0L, sequentialId(batch))
    }

    @Test fun trackerCheckerSendsItsHeartbeat() {
        start()
        assertEquals(WorkInfo.State.SUCCEEDED, Events.runNow(app, "solvaren_tracker_tracker_checker_work"))
        assertTrue(ran("TrackerChecker"))
    }

    @Test fun batteryCheckerStoresTheBatteryState() {
        // Sticky, and sent before start, so the checker reads it when it runs: level 45 of scale
        // 100 gives 0.45.
        app.sendStickyBroadcast(
            Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 45)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB)
        )
        start()
        assertEquals(WorkInfo.State.SUCCEEDED, Events.runNow(app, "solvaren_tracker_battery_checker_work"))
        assertTrue(ran("BatteryChecker"))
        val json: EventJson = Host.graph("serializer")
        var stored = emptyList<TrackerEvent>()
        // The worker may succeed before its events are stored, so this polls until BatterySettings
        // shows up and expects Battery in the same load.
        Host.idleUntil {
            stored = runBlocking { storage().loadBatch(Long.MAX_VALUE, 100) }
                .map { json.json.decodeFromString<TrackerEvent>(it.payload) }
            stored.any { it is BatterySettings }
        }
        val battery = stored.filterIsInstance<Battery>().single()
        assertEquals(0.45f, battery.level)
        assertEquals(Battery.ChargeType.USB, battery.chargeType)
    }

    @Test fun wifiOnlyUploadWaitsForAnUnmeteredNetwork() {
        server = Events.server("token-1")
        start()
        // Changing the setting replaces the constraint on the work already scheduled, without a
        // restart.
        assertEquals(NetworkType.CONNECTED, Events.scheduled(app, TRANSMITTER).constraints.requiredNetworkType)
        SolvaRen.setWifiOnlyDataTransfer(true)
        assertEquals(NetworkType.UNMETERED, Events.scheduled(app, TRANSMITTER).constraints.requiredNetworkType)

        val run = Events.enqueueNow(app, TRANSMITTER)
        // Gives WorkManager time to run the work if the constraint held; still ENQUEUED shows it
        // waits.
        Thread.sleep(1_000)
        assertEquals(WorkInfo.State.ENQUEUED, Events.state(app, run))
        assertTrue(server!!.batches().isEmpty())

        // WorkManager hears the change to Wi-Fi and then runs the waiting work.
        Events.network(app, wifi = true)
        Host.idleUntil { Events.state(app, run).isFinished }
        assertEquals(listOf(1L, 2L), times(server!!.batches().single()).take(2))
    }
}
