package com.zenrania.sdkapp

import android.app.Activity
import android.content.Intent
import com.zenrania.sdk.app.Changers
import java.util.UUID

/**
 * Reads an invite link from the launch intent; the inviting user's id is kept in Prefs.refereeId.
 */
class UriHandler(private val activity: Activity) {

    interface Listener {
        fun onUriNotFound()
        fun onInviteFinished()
        fun onInvalidRefereeId()
    }

    /**
     * Calls exactly one listener method.
     */
    fun handle(listener: Listener, intent: Intent?) {
        val uri = intent?.data
        if (uri == null) {
            listener.onUriNotFound()
            return
        }
        // Only referee_id is read. A link without it reports an invalid id, not a missing URI.
        val refereeId = uri.getQueryParameter(REFEREE_ID)
        if (refereeId == null || !isValid(refereeId)) {
            listener.onInvalidRefereeId()
            return
        }
        // The id is stored before the listener runs, so onInviteFinished already sees it in Prefs.
        Changers.sharedPrefs.refereeId = refereeId
        listener.onInviteFinished()
    }

    private fun isValid(id: String): Boolean {
        return try {
            // Round-tripping accepts only canonical form. "1-2-3-4-5" parses but prints as
            // "00000001-0002-0003-0004-000000000005", so it fails. Upper case passes because both
            // sides compare in lower case.
            UUID.fromString(id).toString() == id.lowercase()
        } catch (e: IllegalArgumentException) {
            false
        }
    }

    companion object {
        private const val REFEREE_ID = "referee_id"
    }
}
