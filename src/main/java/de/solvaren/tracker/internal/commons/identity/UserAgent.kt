package de.solvaren.tracker.internal.commons.identity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * User Agent structure describing the SDK, the app and the device.
 *
 */
@Serializable
internal data class UserAgent(
    @SerialName("sdk_version") val sdkVersion: String,
    @SerialName("sdk_build_number") val sdkBuildNumber: Int,
    @SerialName("app_name") val appName: String,
    @SerialName("app_version") val appVersion: String,
    @SerialName("app_build_number") val appBuildNumber: Int,
    @SerialName("os_version") val osVersion: String,
    @SerialName("operating_system") val operatingSystem: String,
    val handset: String,
    @SerialName("device_id") val deviceId: String
)
