/*
 * Gson reads the token from "token" or "new_token", and writes it as "token".
 */
package com.zenrania.sdk.model

import com.google.gson.annotations.SerializedName

data class UserToken(
    @SerializedName("token", alternate = ["new_token"]) val token: String,
    @SerializedName("uuid") val uuid: String
)
