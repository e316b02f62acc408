/*
 * Shows a launch screen with the user's UUID and tracking UUID, each shareable by tapping it, then
 * opens the web screen. onCreate styles the status bar, binds the views, wires the button and
 * passes the launch intent to UriHandler, whose callbacks all schedule the delayed start. When
 * BuildConfig.WAIT_FOR_USER is false, onStart and onResume also schedule that start on the
 * main-thread handler and onPause cancels it; when it is true, the user starts navigation with the
 * button. The views are lateinit, so findViews must run before anything reads them.
 */
package com.zenrania.sdkapp

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.zenrania.sdk.activity.WebActivity
import com.zenrania.sdk.app.Changers

import java.util.concurrent.TimeUnit

class LauncherActivity : AppCompatActivity() {

    private lateinit var progress: View
    private lateinit var launchButton: Button
    private lateinit var uuidProgressBar: ProgressBar
    private lateinit var uuidTextView: TextView
    private lateinit var trackingTextView: TextView

    private val handler = Handler(Looper.getMainLooper())
    /**
     * 2 seconds converted to 2000 ms, the unit postDelayed expects.
     */
    private val splashDelay = TimeUnit.SECONDS.toMillis(2)

    /**
     * Every link outcome leads to the same delayed start, and none of them checks WAIT_FOR_USER,
     * so a callback schedules navigation even in wait-for-user builds.
     */
    private val uriHandlerListener = object : UriHandler.Listener {
        override fun onUriNotFound() {
            startAppWithDelay()
        }

        override fun onInviteFinished() {
            startAppWithDelay()
        }

        override fun onInvalidRefereeId() {
            startAppWithDelay()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_launcher)

        with(window) {
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            // The status bar color only takes effect with system bar backgrounds drawn and
            // translucent status cleared.
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            statusBarColor = ContextCompat.getColor(this@LauncherActivity, R.color.splashBackground)
        }

        // Must precede setupListener, which reads the lateinit launchButton; reading it earlier
        // throws UninitializedPropertyAccessException.
        findViews()
        setupListener()

        handleDynamicLinks()
    }

    private fun handleDynamicLinks() {
        UriHandler(this)
                .handle(uriHandlerListener, intent)
    }

    private fun findViews() {
        progress = findViewById(R.id.progress)
        launchButton = findViewById(R.id.launchButton)
        uuidProgressBar = findViewById(R.id.uuidProgressBar)
        uuidTextView = findViewById(R.id.uuidTextView)
        trackingTextView = findViewById(R.id.trackingTextView)

        progress.visibility = if (BuildConfig.WAIT_FOR_USER) View.GONE else View.VISIBLE
    }

    override fun onStart() {
        super.onStart()

        uuidProgressBar.visibility = View.VISIBLE
        // In auto-start builds the button stays disabled, because the timer navigates instead.
        launchButton.isEnabled = false

        // When unauthenticated, "n/a" is shown and no share listener is attached.
        val uuid = if (Changers.isUserAuthenticated()) {
            val userUuid = Changers.getUuid()
            uuidTextView.setOnClickListener { share(userUuid) }
            userUuid
        } else {
            "n/a"
        }

        uuidTextView.text = uuid
        val trackingUuid = Changers.getTrackingUuid()

        // An empty or whitespace-only tracking UUID shows "n/a" and cannot be shared.
        val trackingText = if (trackingUuid.isNotBlank()) {
            trackingTextView.setOnClickListener { share(trackingUuid) }
            trackingUuid
        } else {
            "n/a"
        }
        trackingTextView.text = trackingText

        // onResume follows onStart and schedules again, so the 2000 ms count restarts from
        // onResume.
        if (!BuildConfig.WAIT_FOR_USER) {
            startAppWithDelay()
        } else {
            launchButton.isEnabled = true
            uuidProgressBar.visibility = View.GONE
        }
    }

    /**
     * Waits splashDelay (2000 ms) before opening the web screen, then finishes so back does not
     * return here. A start already queued (by the link listener) is replaced, so it opens once.
     */
    private fun startAppWithDelay() {
        handler.removeCallbacksAndMessages(null)
        handler.postDelayed({
            navigateHome()
            finish()
        }, splashDelay)
    }

    private fun share(text: String) {
        val intent = Intent().apply {
            action = Intent.ACTION_SEND
            putExtra(Intent.EXTRA_TEXT, text)
            type = "text/plain"
        }
        // A null title gives the system chooser its default heading.
        startActivity(Intent.createChooser(intent, null))
    }

    private fun setupListener() {
        // Unlike the timed start, this path does not call finish().
        launchButton.setOnClickListener {
            navigateHome()
        }
    }

    private fun navigateHome() {
        val intent = WebActivity.newIntent(this)
        startActivity(intent)
    }

    /**
     * Drops every pending delayed start, so leaving before 2 s cancels navigation; onResume
     * schedules it again on return, also when the launcher was paused without being stopped.
     */
    override fun onPause() {
        super.onPause()
        handler.removeCallbacksAndMessages(null)
    }

    override fun onResume() {
        super.onResume()
        if (!BuildConfig.WAIT_FOR_USER) {
            startAppWithDelay()
        }
    }
}
