package de.solvaren.tracker.event

import android.app.Application
import de.solvaren.tracker.SolvaRen
import de.solvaren.tracker.callbacks.Messenger
import de.solvaren.tracker.crypto.CryptoHelper
import de.solvaren.tracker.event.factory.EventStorage
import de.solvaren.tracker.internal.core.events.BaseEvent
import de.solvaren.tracker.internal.core.events.TrackerEvent
import de.solvaren.tracker.internal.core.events.batch.Battery
import de.solvaren.tracker.internal.core.events.batch.Debug
import de.solvaren.tracker.persistence.entity.EventEntity
import de.solvaren.tracker.serialization.EventJson
import de.solvaren.tracker.settings.Session
import java.security.KeyStore
import java.security.SecureRandom
import java.util.concurrent.CopyOnWriteArrayList
import javax.crypto.spec.SecretKeySpec
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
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
class EventStorageTest {
    companion object {
        @BeforeClass @JvmStatic fun keyStore() = Host.installKeyStore()
    }

    @get:Rule val host = Host.rule()

    private val app: Application = RuntimeEnvironment.getApplication()

    private fun storage(): EventStorage = Host.graph("eventStorage")

    /**
     * The defaults load everything these tests store: no time bound, and a limit above any count
     * used here.
     */
    private fun load(beforeMs: Long = Long.MAX_VALUE, limit: Int = 100): List<EventEntity> =
        runBlocking { storage().loadBatch(beforeMs, limit) }

    @Test fun storeReadBackDeleteSentAndClear() {
        val json: EventJson = Host.graph("serializer")
        val forwarded = CopyOnWriteArrayList<BaseEvent>()
        Host.graph<Messenger>("eventSink").addListener { forwarded.add(it.event) }
        val single = Debug(20, "topic", "single")
        val newest = Battery(30, 0.5f, true, Battery.ChargeType.USB, 250)
        val oldest = Debug(10, "topic", "oldest")
        runBlocking {
            storage().saveEvent(single)
            // Saved newest first, so the order loadBatch returns is its own, by time.
            storage().saveEvents(listOf(newest, oldest))
        }
        // Only the single save is checked against the sink.
        assertTrue(single in forwarded)

        // Oldest first, up to and including the time, at most the limit.
        assertEquals(listOf(10L, 20L), load(beforeMs = 20).map { it.trackedAtMs })
        // With limit 1 the oldest event is the one kept.
        assertEquals(listOf(10L), load(limit = 1).map { it.trackedAtMs })
        // A payload decodes to an event equal to the one saved, whatever its type.
        assertEquals(
            listOf(oldest, single, newest),
            load().map { json.json.decodeFromString<TrackerEvent>(it.payload) },
        )

        val sent = load(beforeMs = 20)
        // deleteEntities returns how many rows it removed: the two loaded up to time 20.
        assertEquals(2, runBlocking { storage().deleteEntities(sent) })
        assertEquals(listOf(30L), load().map { it.trackedAtMs })

        SolvaRen.clearStoredData()
        // Clearing runs in the background, hence waiting until the storage reads empty.
        Host.idleUntil { load().isEmpty() }
    }

    @Test fun keptAcrossRestartsAndResetWhenTheKeyIsLost() {
        runBlocking { storage().saveEvent(Debug(1, "topic", "kept")) }
        // The same key store key is found after the restart.
        Device.restart(app)
        // The key store key decrypts the stored passphrase, which opens the same file.
        assertEquals(listOf(1L), load().map { it.trackedAtMs })

        // The device loses the key; the key now under the alias cannot decrypt the passphrase.
        val passphrase = Host.graph<Session>("preferences").encryptedDbPassphrase
        val crypto: CryptoHelper = Host.graph("cryptoHelper")
        // Random 256-bit AES keys, up to 100, until one fails to decrypt the passphrase; first
        // throws if none of the 100 fails.
        val other = generateSequence { SecretKeySpec(ByteArray(32).also { SecureRandom().nextBytes(it) }, "AES") }
            .take(100).first { crypto.decrypt(passphrase, it, true) == null }
        // An AndroidKeyStore instance must be loaded before use; the entry under the alias is
        // replaced.
        KeyStore.getInstance("AndroidKeyStore").apply { load(null) }
            .setKeyEntry("solvaren_tracker", other, null, null)
        Device.restart(app)

        // DatabaseProvider resets: new key and passphrase, the unreadable file dropped.
        assertEquals(emptyList<EventEntity>(), load())
        runBlocking { storage().saveEvent(Debug(2, "topic", "after reset")) }
        assertEquals(listOf(2L), load().map { it.trackedAtMs })
    }
}
