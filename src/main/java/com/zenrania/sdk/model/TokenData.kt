/*
 * Token submission payload with type defaulting to "submit_new_token"; a plain class, so equality
 * is identity.
 */
package com.zenrania.sdk.model

import com.google.gson.annotations.SerializedName

class TokenData(
    @SerializedName("type") val type: String = "submit_new_token",
    @SerializedName("new_token") val newToken: String
)
