package de.solvaren.tracker.internal.services

import android.app.Application
import android.app.NotificationManager
import de.solvaren.tracker.Settings
import de.solvaren.tracker.control.TrackingController2
import de.solvaren.tracker.internal.core.events.batch.ToggleStandby
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPowerManager
import testsupport.Device
import testsupport.Host

@RunWith(RobolectricTestRunner::class)
class ForegroundServiceTest {
    companion object {
        @BeforeClass @JvmStatic fun keyStore() = Host.installKeyStore()

        /**
         * The id the foreground service posts its notification under; the checks below look it up
         * by this id.
         */
        private const val NOTIFICATION_ID = 668466824
    }

    @get:Rule val host = Host.rule()

    private val app: Application = RuntimeEnvironment.getApplication()

    /**
     * Tracking binds the foreground service, which shows the app's notification and holds
     * a partial wake lock; standby stops both, and woken from standby, tracking takes both again.
     */
    @Test fun trackingHoldsTheForegroundServiceAndWakeLock() {
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        Device.trackSavingBattery(app)
        Host.idleUntil { notifications.getNotification(NOTIFICATION_ID) != null }
        // The very notification object from Settings, not a copy built by the service.
        assertSame(Host.graph<Settings>("settings").notification, notifications.getNotification(NOTIFICATION_ID))
        // Kept so the check after standby sees this same lock released.
        val wakeLock = ShadowPowerManager.getLatestWakeLock()
        assertTrue(wakeLock.isHeld)
        assertEquals("de.solvaren.tracker:StateWakeLock", shadowOf(wakeLock).tag)

        Device.standby()
        // Lets the stop that standby queued run before the checks.
        Host.idleUntil { true }
        assertNull(notifications.getNotification(NOTIFICATION_ID))
        assertFalse(wakeLock.isHeld)

        // Woken through the controller directly; the reason given here is CLUSTER.
        Host.graph<TrackingController2>("trackingController").requestWakeUp(ToggleStandby.Reason.CLUSTER)
        Host.idleUntil { notifications.getNotification(NOTIFICATION_ID) != null }
        // The latest lock, which may be a new one rather than the lock released above.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld)
    }
}
