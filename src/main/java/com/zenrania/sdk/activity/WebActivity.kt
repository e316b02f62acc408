package com.zenrania.sdk.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.webkit.JavascriptInterface
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.zenrania.sdk.app.Changers
import com.zenrania.sdk.model.InitData
import com.zenrania.sdk.model.MessageType
import com.zenrania.sdk.model.SolvaRenToken
import com.zenrania.sdk.model.TrackingSource
import com.zenrania.sdk.model.UserToken
import com.zenrania.sdk.service.Logger
import com.zenrania.sdk.webapi.toAddress
import com.zenrania.sdk.webapi.toShareCodeMessage
import com.zenrania.sdk.webapi.toShareInviteCodeMessage
import de.solvaren.tracker.SolvaRen

/**
 * Shows the SDK's web app. The page sends JSON messages, whose "type" is a MessageType key, to
 * postMessage() of the "Android" interface; answers reach the page as window message events.
 */
class WebActivity : AppCompatActivity() {

    private lateinit var webView: WebView
    private val gson = Gson()

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        webView = WebView(this)
        webView.settings.javaScriptEnabled = true
        // The page can call this activity's @JavascriptInterface methods as window.Android. The
        // interface is added before loadUrl because an object added later is only visible after
        // the next page load.
        webView.addJavascriptInterface(this, BRIDGE)
        setContentView(webView)
        webView.loadUrl(Changers.webAppUrl)
    }

    /**
     * Called by the page on the WebView's bridge thread; the message is handled on the main thread.
     */
    @JavascriptInterface
    fun postMessage(message: String) {
        // Bridge calls arrive off the main thread. Parsing happens inside the posted block, so the
        // parsing and every WebView or startActivity call in onMessage run on the main thread.
        runOnUiThread { onMessage(JsonParser.parseString(message).asJsonObject) }
    }

    private fun onMessage(message: JsonObject) {
        val prefs = Changers.sharedPrefs
        val fields = message.asMap()
        // A missing "type" field passes null to MessageType.from. Any result that no branch
        // matches is only logged, and only when isDebug is true.
        when (MessageType.from(message.get("type")?.asString)) {
            MessageType.shareVoucherCode -> fields.toShareCodeMessage().let {
                share(it.email?.body, it.voucherCode)
            }
            MessageType.shareReferral -> fields.toShareInviteCodeMessage().let {
                share(it.shareMessage?.body, it.userReferralLink)
            }
            MessageType.openGoogleMaps -> fields.toAddress().let {
                val latitude = it.coordinates?.latitude
                val longitude = it.coordinates?.longitude
                // Coordinates are used only when both are present; otherwise the formatted address
                // is the query. For example, 52.5 and 13.4 give "geo:0,0?q=52.5%2C13.4", because
                // Uri.encode escapes the comma.
                val query = if (latitude != null && longitude != null) "$latitude,$longitude" else it.formattedAddress
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(query))))
            }
            MessageType.privacyPolicyAccepted -> prefs.privacyPolicyAccepted = true
            // The whole message, "type" field included, is read as the UserToken. Gson skips JSON
            // fields the class does not declare.
            MessageType.updateToken -> prefs.userToken = gson.fromJson(message, UserToken::class.java)
            MessageType.initRequest -> answer(gson.toJsonTree(initData()).asJsonObject)
            MessageType.close -> finish()
            MessageType.enableSource -> {
                // The token and source are saved before the tracker starts. The page hears
                // sourceEnabled only after start() returns.
                val token = setSource(message, TrackingSource.MOTION_TAG)
                SolvaRen.start(token.accessToken)
                answer(MessageType.sourceEnabled)
            }
            MessageType.disableSource -> {
                // Disabling also replaces the stored token with the one carried by this message.
                setSource(message, TrackingSource.MANUAL)
                SolvaRen.stop()
                answer(MessageType.sourceDisabled)
            }
            else -> Logger.logIfDebug(TAG, "Ignored message: $message")
        }
    }

    private fun setSource(message: JsonObject, source: TrackingSource): SolvaRenToken {
        val token = gson.fromJson(message, SolvaRenToken::class.java)
        Changers.sharedPrefs.solvaRenToken = token
        Changers.sharedPrefs.trackingSource = source.code
        return token
    }

    /**
     * This goes through SolvaRen.getRequiredPermissions, so it throws if SolvaRen.with() has not
     * run yet.
     */
    private fun initData(): InitData {
        val prefs = Changers.sharedPrefs
        // This is the answer to initRequest, a snapshot of the stored token, tracker timestamps
        // and consent.
        return InitData(
            token = prefs.userToken.token,
            solvaren = InitData.SolvaRenData(
                lastTransmitted = prefs.lastTransmitted,
                lastEvent = prefs.lastEvent
            ),
            headers = InitData.Headers(xAgent = "android", xApp = packageName),
            ppAccepted = prefs.privacyPolicyAccepted,
            env = if (Logger.isDebug) "debug" else "release",
            data = null,
            appName = Changers.appName,
            appVersion = packageManager.getPackageInfo(packageName, 0).versionName,
            features = emptyArray(),
            permission = SolvaRen.getRequiredPermissions().map {
                // Each permission becomes a one-entry map of name to granted, e.g.
                // [{"android.permission.ACCESS_FINE_LOCATION": true}].
                mapOf(it to (checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED))
            }
        )
    }

    private fun answer(type: MessageType) {
        answer(JsonObject().apply { addProperty("type", type.key) })
    }

    private fun answer(message: JsonObject) {
        // The JSON text is inlined as a JavaScript object literal, so the page's message event
        // carries an object, not a string.
        webView.evaluateJavascript("window.postMessage($message, '*')", null)
    }

    private fun share(vararg parts: String?) {
        val intent = Intent(Intent.ACTION_SEND).apply {
            // Null parts are dropped. For example, "Try this" and "ABC" give "Try this\nABC". With
            // every part null, the shared text is empty.
            putExtra(Intent.EXTRA_TEXT, parts.filterNotNull().joinToString("\n"))
            type = "text/plain"
        }
        // A null title leaves the chooser's heading to the system.
        startActivity(Intent.createChooser(intent, null))
    }

    companion object {
        private val TAG = WebActivity::class.java.simpleName
        private const val BRIDGE = "Android"

        fun newIntent(context: Context): Intent {
            return Intent(context, WebActivity::class.java)
        }
    }
}
