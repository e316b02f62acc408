package com.zenrania.sdk.service

import android.app.Application
import com.zenrania.sdk.app.Changers
import com.zenrania.sdk.model.ClientToken
import com.zenrania.sdk.model.NotificationCredentials
import com.zenrania.sdk.model.SolvaRenToken
import com.zenrania.sdk.model.TrackingSource
import com.zenrania.sdk.model.UserToken
import de.solvaren.tracker.SolvaRen
import de.solvaren.tracker.TransmissionEvent
import de.solvaren.tracker.events.TransmissionBusEvent
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import testsupport.Host

@RunWith(RobolectricTestRunner::class)
class PrefsTest {
    companion object {
        @BeforeClass @JvmStatic fun keyStore() = Host.installKeyStore()
    }

    @get:Rule val host = Host.rule()

    private val app: Application = RuntimeEnvironment.getApplication()

    /**
     * Read through a new Prefs(app), so the values checked are the ones that reached storage.
     */
    private fun stored(p: Prefs) = listOf(
        p.userToken, p.clientToken, p.solvaRenToken, p.notificationCredentials, p.refereeId, p.trackingSource,
        p.tokenIsInvalid, p.privacyPolicyAccepted, p.allowNotifications, p.lastRefreshed, p.clearCookies,
    )

    @Test fun valuesReadBackAndClearWipesThemAndStopsTracking() {
        val prefs = Changers.sharedPrefs
        prefs.userToken = UserToken("ut", "uu")
        prefs.clientToken = ClientToken("Bearer", 3600, "ct")
        prefs.solvaRenToken = SolvaRenToken("st", "su")
        prefs.notificationCredentials = NotificationCredentials(7, "p7")
        prefs.refereeId = "r1"
        prefs.trackingSource = TrackingSource.MOTION_TAG.code
        prefs.tokenIsInvalid = true
        prefs.privacyPolicyAccepted = true
        prefs.allowNotifications = true
        prefs.lastRefreshed = 5
        // MOTION_TAG's code is 11; clearCookies, never set, reads false.
        assertEquals(
            listOf(UserToken("ut", "uu"), ClientToken("Bearer", 3600, "ct"), SolvaRenToken("st", "su"),
                NotificationCredentials(7, "p7"), "r1", 11, true, true, true, 5L, false),
            stored(Prefs(app))
        )

        Host.deviceReady(app)
        SolvaRen.start("token-1")
        assertTrue(SolvaRen.isTrackingActive())
        // clear() also stops tracking, not just the stored values.
        prefs.clear()
        assertFalse(SolvaRen.isTrackingActive())
        // After clear every value is back at its default, and clearCookies turns true.
        assertEquals(
            listOf(UserToken("", ""), ClientToken("", 0, ""), SolvaRenToken("", ""),
                NotificationCredentials(0, ""), "", 1, false, false, false, 0L, true),
            stored(Prefs(app))
        )
    }

    @Test fun trackerEventsStampLastEventAndOnlySuccessStampsLastTransmitted() {
        val bus: EventBus = Host.graph("eventBus")
        val prefs = Changers.sharedPrefs
        // Both stamps read "n/a" until a tracker event arrives on the bus.
        assertEquals(listOf("n/a", "n/a"), listOf(prefs.lastEvent, prefs.lastTransmitted))

        // An error stamps lastEvent only.
        bus.post(TransmissionBusEvent(TransmissionEvent.Error(1, 500, "down")))
        assertNotEquals("n/a", prefs.lastEvent)
        assertEquals("n/a", prefs.lastTransmitted)

        bus.post(TransmissionBusEvent(TransmissionEvent.Success(2, 0, 1)))
        // A success stamps both with the same value.
        assertEquals(prefs.lastEvent, prefs.lastTransmitted)
    }
}
