package com.zenrania.sdkapp

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.zenrania.sdk.activity.WebActivity
import com.zenrania.sdk.app.Changers
import com.zenrania.sdk.model.SolvaRenToken
import com.zenrania.sdk.model.UserToken
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.Host
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LauncherActivityTest {
    companion object {
        @BeforeClass @JvmStatic fun keyStore() = Host.installKeyStore()
    }

    @get:Rule val host = Host.rule()

    /**
     * JUnit makes a new test instance for each test, so every test gets its own controller.
     */
    private val controller = Robolectric.buildActivity(LauncherActivity::class.java)
    private val launcher get() = controller.get()

    private fun text(id: Int) = launcher.findViewById<TextView>(id).text.toString()

    /**
     * Moves the main looper's clock forward by ms and runs what falls due.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun assertOpenedWebScreen() {
        val started = shadowOf(launcher).nextStartedActivity
        assertEquals(ComponentName(launcher, WebActivity::class.java), started.component)
    }

    @Test fun showsUuidsAndSharesOnlyARealOne() {
        Changers.sharedPrefs.userToken = UserToken("token", "user-uuid")
        // A blank uuid shows as "n/a" and is never shared.
        Changers.sharedPrefs.solvaRenToken = SolvaRenToken("access", " ")
        controller.setup()
        assertEquals("user-uuid", text(R.id.uuidTextView))
        assertEquals("n/a", text(R.id.trackingTextView))

        launcher.findViewById<View>(R.id.trackingTextView).performClick()
        // Clicking "n/a" starts nothing.
        assertNull(shadowOf(launcher).nextStartedActivity)
        launcher.findViewById<View>(R.id.uuidTextView).performClick()
        val chooser = shadowOf(launcher).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("text/plain", send.type)
        assertEquals("user-uuid", send.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test fun showsNaWithoutUser() {
        controller.setup()
        assertEquals("n/a", text(R.id.uuidTextView))
        assertEquals("n/a", text(R.id.trackingTextView))
    }

    @Test fun opensWebScreenOnceAfterTwoSeconds() {
        controller.setup()
        // At 1999 ms nothing has started; the next 1 ms reaches the two-second delay.
        idle(1_999)
        assertNull(shadowOf(launcher).nextStartedActivity)
        idle(1)
        assertOpenedWebScreen()
        assertTrue(launcher.isFinishing)
        // The web screen is opened only once: nothing else is queued.
        assertNull(shadowOf(launcher).nextStartedActivity)
    }

    @Test fun leavingBeforeTwoSecondsCancels() {
        controller.setup()
        idle(1_000)
        // Pausing drops the pending start; five more seconds still start nothing.
        controller.pause()
        idle(5_000)
        assertNull(shadowOf(launcher).nextStartedActivity)
        assertFalse(launcher.isFinishing)

        // Back from a pause that did not stop it (the share chooser), the start is queued again.
        controller.resume()
        idle(2_000)
        assertOpenedWebScreen()
    }

    @Test fun launchButtonOpensWebScreen() {
        controller.setup()
        launcher.findViewById<View>(R.id.launchButton).performClick()
        assertOpenedWebScreen()
        // Unlike the timed start, the button leaves the launcher open.
        assertFalse(launcher.isFinishing)
    }
}
