/*
 * Gson-mapped payload for the initialize message, carrying the token, SolvaRen timestamps, request
 * headers, consent flag, app identity, features and permissions, with nested types grouping fields
 * under their JSON keys.
 */
package com.zenrania.sdk.model

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

data class InitData(
    @SerializedName("token") val token: String,
    @SerializedName("solvaren") val solvaren: SolvaRenData,
    @SerializedName("headers") val headers: Headers,
    @SerializedName("pp_accepted") val ppAccepted: Boolean,
    @SerializedName("env") val env: String,
    @SerializedName("type") val type: String = MessageType.initialize.key,
    @SerializedName("data") val data: JsonElement?,
    @SerializedName("app_name") val appName: String,
    @SerializedName("app_version") val appVersion: String,
    @SerializedName("features") val features: Array<String>,
    @SerializedName("permission") val permission: List<Map<String, Boolean>>,
) {
    /**
     * Without SerializedName, Gson uses the property names lastTransmitted and lastEvent as JSON
     * keys.
     */
    data class SolvaRenData(val lastTransmitted: String, val lastEvent: String)
    data class Headers(
        @SerializedName("x-agent") val xAgent: String,
        @SerializedName("x-app") val xApp: String,
    )
}
