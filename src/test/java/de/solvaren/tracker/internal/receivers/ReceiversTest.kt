package de.solvaren.tracker.internal.receivers

import android.app.Application
import android.content.Intent
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import testsupport.Device
import testsupport.Host

@RunWith(RobolectricTestRunner::class)
class ReceiversTest {
    companion object {
        @BeforeClass @JvmStatic fun keyStore() = Host.installKeyStore()
    }

    @get:Rule val host = Host.rule()

    private val app: Application = RuntimeEnvironment.getApplication()

    /** After a boot the tracker leaves standby and tracks again. */
    @Test fun bootWakesTheTracker() {
        val messages = Device.trackSavingBattery(app)
        Device.standby()
        // The boot broadcast is handled in the background; the state and toggle are awaited.
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        Host.idleUntil { Device.states(messages) == listOf("Standby", "Tracking") }
        // The wake is stored as a toggle with the reason RESTART.
        Host.idleUntil { "false RESTART" in Device.toggles("standby") }
    }
}
