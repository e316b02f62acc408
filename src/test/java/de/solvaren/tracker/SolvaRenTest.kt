package de.solvaren.tracker

import android.app.Application
import org.robolectric.RuntimeEnvironment
import de.solvaren.tracker.event.factory.EventStorage
import de.solvaren.tracker.settings.Session
import de.solvaren.tracker.statemachine.State
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.Host

@RunWith(RobolectricTestRunner::class)
class SolvaRenTest {
    companion object {
        @BeforeClass @JvmStatic fun keyStore() = Host.installKeyStore()
    }

    @get:Rule val host = Host.rule()

    private val app: Application = RuntimeEnvironment.getApplication()

    @Test fun startWithToken() {
        Host.deviceReady(app)
        SolvaRen.start("token-1")
        val session: Session = Host.graph("preferences")
        assertEquals(State.Tracking, session.trackingState)
        assertTrue(SolvaRen.isTrackingActive())
        val storage: EventStorage = Host.graph("eventStorage")
        Host.idleUntil { runBlocking { storage.loadBatch(Long.MAX_VALUE, 100) }.isNotEmpty() }
    }
}
