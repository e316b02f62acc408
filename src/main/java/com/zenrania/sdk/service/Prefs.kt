/*
 * Keeps the SDK's session and settings state in a private SharedPreferences file and exposes each
 * value as a property whose getter reads one key with a default and whose setter writes it at
 * once. Composite values (client token, user token, SolvaRen token, notification credentials) are
 * split across several keys and rebuilt on every read, so a missing key yields an empty string or
 * zero instead of null. Most setters use commit(), a synchronous write, while lastTransmitted,
 * lastEvent and lastRefreshed use apply(), which writes in the background. clearToken and clear
 * reset parts of this shared file.
 */
package com.zenrania.sdk.service

import android.content.Context
import android.content.SharedPreferences
import com.zenrania.sdk.model.ClientToken
import com.zenrania.sdk.model.SolvaRenToken
import com.zenrania.sdk.model.TrackingSource
import com.zenrania.sdk.model.NotificationCredentials
import com.zenrania.sdk.model.UserToken
import de.solvaren.tracker.SolvaRen

class Prefs(context: Context) {
    private val prefs: SharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)

    var tokenIsInvalid
        get() = prefs.getBoolean(TOKEN_IS_INVALID, false)
        set(value) {
            prefs.edit().putBoolean(TOKEN_IS_INVALID, value).commit()
        }

    var refereeId
        get() = prefs.getString(REFEREE_ID, "") ?: ""
        set(value) {
            prefs.edit().putString(REFEREE_ID, value).commit()
        }

    /**
     * Reads "n/a" until first written; apply() updates the in-memory value immediately, so a later
     * get on this instance sees it even before the disk write finishes.
     */
    var lastTransmitted: String
        get() = prefs.getString(LAST_TRANSMITTED, "n/a") ?: "n/a"
        set(value) {
            prefs.edit().putString(LAST_TRANSMITTED, value).apply()
        }

    var lastEvent: String
        get() = prefs.getString(LAST_EVENT, "n/a") ?: "n/a"
        set(value) {
            prefs.edit().putString(LAST_EVENT, value).apply()
        }

    /**
     * Zero means the value was never stored or was wiped by clear().
     */
    var lastRefreshed: Long
        get() = prefs.getLong(LAST_REFRESHED, 0)
        set(value) {
            prefs.edit().putLong(LAST_REFRESHED, value).apply()
        }

    /**
     * Stored under the MOTION_TAG_* keys; if either key is absent the token is rebuilt with an
     * empty string in that slot.
     */
    var solvaRenToken: SolvaRenToken
        get() {
            val accessToken = prefs.getString(MOTION_TAG_TOKEN, "") ?: ""
            val solvaRenId = prefs.getString(MOTION_TAG_ID, "") ?: ""
            return SolvaRenToken(accessToken, solvaRenId)
        }
        set(value) {
            prefs.edit().putString(MOTION_TAG_TOKEN, value.accessToken)
                .putString(MOTION_TAG_ID, value.uuid).commit()
        }

    /**
     * Blanks rather than removes USER_TOKEN and UUID, so userToken afterwards reads UserToken("",
     * ""), the same as never set; all other keys stay untouched.
     */
    internal fun clearToken() {
        prefs.edit().putString(USER_TOKEN, "").putString(UUID, "").commit()
    }

    /**
     * Holds the integer code of a TrackingSource, falling back to MANUAL's code when unset.
     */
    var trackingSource
        get() = prefs.getInt(TRACKING_SOURCE, TrackingSource.MANUAL.code)
        set(value) {
            prefs.edit().putInt(TRACKING_SOURCE, value).commit()
        }

    var privacyPolicyAccepted
        get() = prefs.getBoolean(PRIVACY_POLICY_ACCEPTED, false)
        set(value) {
            prefs.edit().putBoolean(PRIVACY_POLICY_ACCEPTED, value).commit()
        }

    var allowNotifications
        get() = prefs.getBoolean(ALLOW_NOTIFICATIONS, false)
        set(value) {
            prefs.edit().putBoolean(ALLOW_NOTIFICATIONS, value).commit()
        }

    var clientToken
        get() = prefs.let {
            var accessToken = it.getString(CLIENT_TOKEN, null) ?: ""
            var tokenType = it.getString(CLIENT_TOKEN_TYPE, null) ?: ""
            var expiresIn = it.getLong(CLIENT_TOKEN_EXPIRES_IN, 0)
            // Constructor order is tokenType, expiresIn, accessToken, not the order the values are
            // read; an unset token comes back as ClientToken("", 0, "").
            ClientToken(tokenType, expiresIn, accessToken)
        }
        set(value) {
            prefs.edit().putString(CLIENT_TOKEN, value.accessToken)
                .putLong(CLIENT_TOKEN_EXPIRES_IN, value.expiresIn)
                .putString(CLIENT_TOKEN_TYPE, value.tokenType).commit()
        }

    /**
     * Shares USER_TOKEN and UUID with clearToken, which empties both together.
     */
    var userToken
        get() = UserToken(
            prefs.getString(USER_TOKEN, "") ?: "",
            prefs.getString(UUID, "") ?: ""
        )
        set(value) {
            prefs.edit().putString(USER_TOKEN, value.token)
                .putString(UUID, value.uuid).commit()
        }

    /**
     * The numeric id is stored under the plain key "id" and reads 0 when absent.
     */
    var notificationCredentials
        get() = NotificationCredentials(
            prefs.getInt(USER_ID, 0),
            prefs.getString(PUSHER_USER_ID, "") ?: ""
        )
        set(value) {
            prefs.edit().putInt(USER_ID, value.id)
                .putString(PUSHER_USER_ID, value.pusherId).commit()
        }

    /**
     * Becomes true after clear() and stays so until set back to false.
     */
    var clearCookies
        get() = prefs.getBoolean(CLEAR_COOKIES, false)
        set(value) {
            prefs.edit().putBoolean(CLEAR_COOKIES, value).commit()
        }

    /**
     * Wipes every stored key, then stops SolvaRen tracking if it is active, and finally sets
     * clearCookies to true. The flag has to be written after the clear(), otherwise the clear()
     * would erase it as well.
     */
    fun clear() {
        // commit() makes the wipe finish before SolvaRen is stopped and the flag is written.
        prefs.edit().clear().commit()
        if (SolvaRen.isTrackingActive()) {
            SolvaRen.stop()
        }
        clearCookies = true
    }

    /**
     * Key strings already hold stored data, so renaming one leaves the old value unreadable under
     * the new key.
     */
    companion object {
        private const val FILE_NAME = "changers_sdk"
        private const val USER_TOKEN = "user_token"
        private const val ALLOW_NOTIFICATIONS = "allow_notifications"
        private const val PRIVACY_POLICY_ACCEPTED = "privacy_policy_accepted"
        private const val TRACKING_SOURCE = "tracking_source"
        private const val UUID = "uuid"
        private const val USER_ID = "id"
        private const val PUSHER_USER_ID = "pusher_user_id"
        private const val CLIENT_TOKEN_TYPE = "client_token_type"
        private const val CLIENT_TOKEN_EXPIRES_IN = "client_token_expires_in"
        private const val CLIENT_TOKEN = "client_token"
        private const val LAST_REFRESHED = "last_refreshed"
        private const val MOTION_TAG_TOKEN = "motion_tag_token"
        private const val MOTION_TAG_ID = "motion_tag_id"
        private const val LAST_EVENT = "last_event"
        private const val LAST_TRANSMITTED = "last_transmitted"
        private const val REFEREE_ID = "referee_id"
        private const val TOKEN_IS_INVALID = "token_is_invalid"
        private const val CLEAR_COOKIES = "clear_cookies"
    }
}
