package de.solvaren.tracker.internal.commons.identity

import de.solvaren.tracker.serialization.EventJson
import de.solvaren.tracker.settings.Session
import kotlinx.serialization.encodeToString
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Manage JWT specific functionality in this class
 *
 */
@Singleton
internal class TokenManager @Inject constructor(
    /*
     * Deliver Serialized Objects as JSON encoded data.
     */
    private val jsonConverter: EventJson,
    private val device: DeviceIdentity,
    private val idGenerator: IdGenerator,
    private val session: Session
) {
    private fun hasToken(): Boolean {
        return !session.accessToken.isNullOrEmpty()
    }

    /**
     * Gets the JWT Token and returns it
     *
     * @throws IllegalStateException Is thrown if there is no valid token
     * @return the json web token for authorization
     */
    fun getToken(): String {
        // An empty stored token is returned as is; only null throws.
        return session.accessToken ?: throw IllegalStateException(
            "JWT Token is missing!"
        )
    }

    /**
     * Gets the JWT Token and returns it prefixed with the word "Bearer" and a whitespace character
     *
     * @return the json web token for authorization
     */
    fun getAuthHeader(): String {
        return getToken().withBearerPrefix()
    }

    /**
     * Updates the JWT if new one is not the same as old one.
     * In case of having a new token, it resets the counter and device ID.
     *
     * @param newToken New JWT token
     * @return Whether a new token has been updated
     */
    fun updateToken(newToken: String): Boolean {
        // Computed before storing the token, since after storeToken the comparison would always be
        // equal.
        val newTokenSet: Boolean = isTokenChanged(newToken)
        if (newTokenSet) {
            // Reset ID when token has changed
            device.refreshId()
            idGenerator.resetCounter()
        }
        // Save new token
        session.accessToken = newToken
        return newTokenSet
    }

    /**
     * Serializes the [UserAgent]
     */
    fun serializeUserAgent(): String {
        return jsonConverter.json.encodeToString(buildUserAgent())
    }

    /**
     * Checks if newToken and currentToken differ
     *
     * @param newToken
     * @return Whether there is no current token or the new token differs from it
     */
    private fun isTokenChanged(newToken: String): Boolean {
        // hasToken is checked first because getToken throws when no token is stored; an empty
        // stored token counts as absent here.
        return !hasToken() || newToken != getToken()
    }

    /**
     * Removes any non ascii character and replaces it with '?'
     *
     * @param string
     * @return Modified string
     */
    private fun toAscii(string: String): String {
        // Each non-ASCII character becomes one '?', e.g. "Café" becomes "Caf?".
        return if (string.isEmpty()) string else string.replace(
            Regex(pattern = "[^\\p{ASCII}]"),
            "?"
        )
    }

    /**
     * Returns the [UserAgent] for a specific device.
     */
    fun buildUserAgent(): UserAgent = UserAgent(
        sdkVersion = toAscii(device.libraryVersion),
        sdkBuildNumber = device.libraryVersionCode,
        appName = toAscii(device.appName),
        appVersion = toAscii(device.appVersion),
        appBuildNumber = device.appVersionCode,
        operatingSystem = toAscii(device.platform),
        osVersion = toAscii(device.osVersion),
        handset = toAscii(device.deviceModel),
        deviceId = toAscii(device.deviceId)
    )

    private fun String.withBearerPrefix() = "Bearer $this"
}
