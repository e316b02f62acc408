/*
 * Gson maps the snake_case JSON keys token_type, expires_in and access_token onto these
 * properties.
 */
package com.zenrania.sdk.model

import com.google.gson.annotations.SerializedName

data class ClientToken(

        @SerializedName("token_type")
        val tokenType: String,

        @SerializedName("expires_in")
        val expiresIn: Long,

        @SerializedName("access_token")
        val accessToken: String
)
