package com.zenrania.sdk.activity

import android.content.Intent
import android.net.Uri
import android.view.ViewGroup
import android.webkit.WebView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.zenrania.sdk.app.Changers
import com.zenrania.sdk.model.SolvaRenToken
import com.zenrania.sdk.model.TrackingSource
import com.zenrania.sdk.model.UserToken
import com.zenrania.sdkapp.BuildConfig
import de.solvaren.tracker.SolvaRen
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testsupport.Host

@RunWith(RobolectricTestRunner::class)
class WebActivityTest {
    companion object {
        /**
         * Runs once before the class, so the key store is in place before Robolectric creates the
         * Application.
         */
        @BeforeClass @JvmStatic fun keyStore() = Host.installKeyStore()
    }

    @get:Rule val host = Host.rule()

    /**
     * Lazy, so the activity is built inside the test body, after the host rule has run.
     */
    private val activity by lazy { Robolectric.buildActivity(WebActivity::class.java).setup().get() }
    private val webView by lazy {
        // The WebView is taken as the content view's first child; wrapping it in another layout
        // breaks this cast.
        activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as WebView
    }
    /**
     * A getter, so each access reads Changers.sharedPrefs afresh.
     */
    private val prefs get() = Changers.sharedPrefs

    /** What the page does: a JSON message to the bridge. */
    private fun send(message: String) {
        (shadowOf(webView).getJavascriptInterface("Android") as WebActivity).postMessage(message)
    }

    private fun answer(): JsonObject {
        val script = shadowOf(webView).lastEvaluatedJavascript
        // Strips the "window.postMessage(" and ", '*')" wrapper around the evaluated script,
        // leaving the JSON the page receives.
        return JsonParser.parseString(script.removePrefix("window.postMessage(").removeSuffix(", '*')")).asJsonObject
    }

    private fun sharedText(): String? {
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The share goes out wrapped in a chooser; the text sits on the inner intent in
        // EXTRA_INTENT.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.getStringExtra(Intent.EXTRA_TEXT)
    }

    @Test fun sharesAndShowsDirections() {
        assertEquals(BuildConfig.WEB_APP_URL, shadowOf(webView).lastLoadedUrl)
        send("""{"type":"share_voucher_code","display_format":1,"voucher_code":"V-1","email":{"body":"Use it"}}""")
        // Shared text is the email body, a newline, then the code: "Use it" + "\n" + "V-1".
        assertEquals("Use it\nV-1", sharedText())
        send("""{"type":"share_referral","user_referral_link":"http://localhost/r/1","share_message":"Join"}""")
        assertEquals("Join\nhttp://localhost/r/1", sharedText())
        send("""{"type":"request_give_direction","coordinates":{"latitude":52.5,"longitude":13.4}}""")
        val map = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, map.action)
        // The comma in the query is percent-encoded: "52.5,13.4" becomes "52.5%2C13.4".
        assertEquals(Uri.parse("geo:0,0?q=52.5%2C13.4"), map.data)

        send("""{"type":"status_bar","color":"#000000"}""")
        // A status bar message starts no activity and sends no answer to the page.
        assertNull(shadowOf(activity).nextStartedActivity)
        assertNull(shadowOf(webView).lastEvaluatedJavascript)
    }

    @Test fun storesAndAnswersFromPrefs() {
        prefs.lastTransmitted = "yesterday"
        send("""{"type":"pp_accepted"}""")
        send("""{"type":"update_token","new_token":"T-2","uuid":"U-2"}""")
        assertEquals(UserToken("T-2", "U-2"), prefs.userToken)

        send("""{"type":"init_request"}""")
        val init = answer()
        assertEquals("initialize", init["type"].asString)
        assertEquals("T-2", init["token"].asString)
        // Set by the pp_accepted message above.
        assertTrue(init["pp_accepted"].asBoolean)
        assertEquals("yesterday", init.getAsJsonObject("solvaren")["lastTransmitted"].asString)

        send("""{"type":"close"}""")
        assertTrue(activity.isFinishing)
    }

    @Test fun enablesAndDisablesTheSource() {
        // Prepares the device as the tracker start behind enable_source needs it.
        Host.deviceReady(RuntimeEnvironment.getApplication())
        send("""{"type":"enable_source","access_token":"A-1","motion_tag_user_id":"M-1"}""")
        assertEquals(SolvaRenToken("A-1", "M-1"), prefs.solvaRenToken)
        assertEquals(TrackingSource.MOTION_TAG.code, prefs.trackingSource)
        assertTrue(SolvaRen.isTrackingActive())
        assertEquals("source_enabled", answer()["type"].asString)

        send("""{"type":"disable_source","access_token":"A-1","motion_tag_user_id":"M-1"}""")
        // Disabling sets MANUAL, the same source an unknown code falls back to.
        assertEquals(TrackingSource.MANUAL.code, prefs.trackingSource)
        assertFalse(SolvaRen.isTrackingActive())
        assertEquals("source_disabled", answer()["type"].asString)
    }
}
