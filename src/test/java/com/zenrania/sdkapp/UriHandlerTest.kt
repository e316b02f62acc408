package com.zenrania.sdkapp

import android.content.Intent
import android.net.Uri
import com.zenrania.sdk.app.Changers
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import testsupport.Host

@RunWith(RobolectricTestRunner::class)
class UriHandlerTest {
    companion object {
        @BeforeClass @JvmStatic fun keyStore() = Host.installKeyStore()
    }

    @get:Rule val host = Host.rule()

    private fun handle(intent: Intent?): List<String> {
        val calls = mutableListOf<String>()
        // Built but not set up, so none of the launcher's lifecycle runs.
        val activity = Robolectric.buildActivity(LauncherActivity::class.java).get()
        UriHandler(activity).handle(object : UriHandler.Listener {
            override fun onUriNotFound() { calls += "notFound" }
            override fun onInviteFinished() { calls += "invite" }
            override fun onInvalidRefereeId() { calls += "invalid" }
        }, intent)
        return calls
    }

    private fun link(query: String) = Intent(Intent.ACTION_VIEW, Uri.parse("http://localhost/invite$query"))

    /**
     * Each call must hit exactly one listener method.
     */
    @Test fun callsExactlyOneListenerMethod() {
        val id = "3f2504e0-4f89-11d3-9a0c-0305e82c3301"
        assertEquals(listOf("notFound"), handle(null))
        assertEquals(listOf("notFound"), handle(Intent(Intent.ACTION_MAIN)))
        // A missing or non-UUID referee_id is invalid and leaves the stored id empty.
        assertEquals(listOf("invalid"), handle(link("")))
        assertEquals(listOf("invalid"), handle(link("?referee_id=42")))
        assertEquals("", Changers.sharedPrefs.refereeId)
        assertEquals(listOf("invite"), handle(link("?referee_id=$id")))
        assertEquals(id, Changers.sharedPrefs.refereeId)
    }
}
