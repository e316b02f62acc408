package de.solvaren.tracker.internal.network

import android.app.Application
import androidx.work.WorkInfo
import com.zenrania.sdk.app.Changers
import com.zenrania.sdkapp.BuildConfig
import de.solvaren.tracker.SolvaRen
import de.solvaren.tracker.TransmissionEvent
import de.solvaren.tracker.event.factory.EventStorage
import de.solvaren.tracker.events.TransmissionBusEvent
import de.solvaren.tracker.internal.commons.identity.DeviceIdentity
import de.solvaren.tracker.internal.core.events.BaseEvent
import de.solvaren.tracker.internal.core.events.batch.Debug
import de.solvaren.tracker.tracking.util.EventPublisher
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.runBlocking
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.EventServer
import testsupport.Device
import testsupport.Events
import testsupport.Events.sequentialId
import testsupport.Events.times
import testsupport.Host

@RunWith(RobolectricTestRunner::class)
class EventBatchUploaderTest {
    companion object {
        @BeforeClass @JvmStatic fun keyStore() = Host.installKeyStore()

        /** The tracker stores its own events at the current time; uploads here stop before them. */
        private const val UNTIL = 100L
    }

    @get:Rule val host = Host.rule()

    private val app: Application = RuntimeEnvironment.getApplication()
    private lateinit var server: EventServer

    /**
     * Each test must assign server before anything can fail, or this lateinit read throws.
     */
    @After fun stopServer() = server.stop()

    /** What the tracker publishes on its bus, where TrackingManager hands it to the app's callback. */
    class Transmissions {
        val events = CopyOnWriteArrayList<TransmissionEvent>()

        @Subscribe fun onTransmission(event: TransmissionBusEvent) {
            events.add(event.transmission)
        }
    }

    private fun storage(): EventStorage = Host.graph("eventStorage")

    private fun startWithEvents(token: String) {
        Host.deviceReady(app)
        SolvaRen.start(token)
        // Saved out of order; all three are older than UNTIL, so every upload here can take them.
        runBlocking { storage().saveEvents(listOf(Debug(3, "t", "c"), Debug(1, "t", "a"), Debug(2, "t", "b"))) }
    }

    private fun upload(limit: Int = 20_000) = runBlocking {
        // wifiOnly = false, so the network type the test sets up does not hold the upload back.
        Host.graph<EventBatchUploader>("eventUploader").uploadPending(timeMs = UNTIL, wifiOnly = false, eventCountLimit = limit)
    }

    /**
     * The stored events an upload up to UNTIL would still send.
     */
    private fun pending() = runBlocking { storage().loadBatch(UNTIL, 100) }.map { it.trackedAtMs }

    @Test fun uploadsStoredEventsWithTheToken() {
        server = Events.server("token-1")
        startWithEvents("token-1")
        val messages = Device.messages()
        Locale.setDefault(Locale("th", "TH")) // a device set to the Buddhist calendar
        upload()

        val batch = server.batches().single()
        assertEquals(listOf(1L, 2L, 3L), times(batch))
        // time_ms carries the upload's time, not the events' times.
        assertEquals(UNTIL, JSONObject(batch).getLong("time_ms"))
        val agent = JSONObject(server.userAgents().single())
        assertEquals(Host.graph<DeviceIdentity>("deviceIdentity").deviceId, agent.getString("device_id"))
        assertEquals(BuildConfig.VERSION_NAME, agent.getString("app_version"))
        assertEquals("android", agent.getString("operating_system"))

        // Sent events are deleted, so nothing is sent again.
        assertEquals(emptyList<Long>(), pending())
        // Nothing is left to send, so the server still holds one batch.
        upload()
        assertEquals(1, server.batches().size)
        // The success reaches the app's callback, which records when it was transmitted.
        Host.idleUntil { Changers.sharedPrefs.lastTransmitted != "n/a" }
        // The tracker's observers get the upload's status with an ISO time.
        val status = messages.single { it.type == BaseEvent.Type.Transmission }
        // ofPattern formats in the ISO calendar whatever the default locale. The Buddhist locale
        // set above must not change the year in "at".
        assertEquals(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss").withZone(ZoneId.systemDefault())
            .format(Instant.ofEpochMilli(status.trackedAtMs)), status.properties["at"])
    }

    @Test fun batchesGoOldestFirstWithinTheLimitAndAreNumbered() {
        // A null token: these batches are accepted under both token-1 and token-2.
        server = Events.server(null)
        startWithEvents("token-1")
        // A limit of 2 splits three events into [1, 2] and [3], oldest first, numbered 0 and 1.
        upload(limit = 2)
        assertEquals(listOf(listOf(1L, 2L), listOf(3L)), server.batches().map(::times))
        assertEquals(listOf(0L, 1L), server.batches().map(::sequentialId))

        // The same token keeps counting; a new token starts again at 0.
        SolvaRen.start("token-1")
        runBlocking { storage().saveEvent(Debug(4, "t", "d")) }
        upload()
        SolvaRen.start("token-2")
        runBlocking { storage().saveEvent(Debug(5, "t", "e")) }
        upload()
        // token-1 goes on from 2 after its first two batches; token-2 starts at 0.
        assertEquals(listOf(0L, 1L, 2L, 0L), server.batches().map(::sequentialId))
    }

    @Test fun errorAnswerIsPublishedAndTheBatchKept() {
        server = Events.server("other-token")
        startWithEvents("token-1")
        val transmissions = Transmissions()
        Host.graph<EventPublisher>("eventPublisher").register(transmissions)
        upload()

        // Five refusals end the run; each is published with the server's code and message.
        assertEquals(
            List(5) { 401 to "invalid token" },
            transmissions.events.map { it as TransmissionEvent.Error }.map { it.errorCode to it.errorMessage },
        )
        assertEquals(listOf(1L, 2L, 3L), pending())
        Host.idleUntil { Changers.sharedPrefs.lastEvent != "n/a" }
        // The refusals reach the callback as an event, but no transmission time is recorded.
        assertEquals("n/a", Changers.sharedPrefs.lastTransmitted)

        // Once accepted, the kept events go under the same sequential id.
        server.stop()
        server = Events.server("token-1")
        upload()
        // Refused batches used no sequential id, so the first accepted batch is 0.
        assertEquals(0L, sequentialId(server.batches().single()))
    }

    @Test fun refusedConnectionFailsTheRunAndKeepsTheEvents() {
        server = Events.server("token-1")
        // Stopped before the run, so the upload's connection is refused.
        server.stop()
        Events.network(app, wifi = false)
        startWithEvents("token-1")
        val transmitter = "solvaren_tracker_event_batch_transmitter_work"
        // Runs the transmitter work by its unique name and returns its final state.
        assertEquals(WorkInfo.State.FAILED, Events.runNow(app, transmitter))
        assertEquals(listOf(1L, 2L, 3L), pending())

        // The next run, with the server back, sends them.
        server = Events.server("token-1")
        assertEquals(WorkInfo.State.SUCCEEDED, Events.runNow(app, transmitter))
        // The worker is not bound by UNTIL, so the batch may also hold events the tracker stored
        // itself; only the first three are checked.
        assertEquals(listOf(1L, 2L, 3L), times(server.batches().single()).take(3))
    }
}
