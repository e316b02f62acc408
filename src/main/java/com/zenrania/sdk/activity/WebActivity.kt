package com.zenrania.sdk.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import com.zenrania.sdk.app.Changers

/**
 * Shows the SDK's web app.
 */
class WebActivity : AppCompatActivity() {

    private lateinit var webView: WebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        webView = WebView(this)
        setContentView(webView)
        webView.loadUrl(Changers.webAppUrl)
    }

    companion object {
        fun newIntent(context: Context): Intent {
            return Intent(context, WebActivity::class.java)
        }
    }
}
