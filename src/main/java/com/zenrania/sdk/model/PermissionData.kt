/*
 * Permission status payload: a list of name-to-flag maps, with type defaulting to
 * MessageType.permissionStatus's key.
 */
package com.zenrania.sdk.model

import com.google.gson.annotations.SerializedName

data class PermissionData(
    @SerializedName("permission") val permission: List<Map<String, Boolean>>,
    @SerializedName("type") val type: String = MessageType.permissionStatus.key
)
