/*
 * Gson-mapped access token in which uuid is read from the motion_tag_user_id key.
 */
package com.zenrania.sdk.model

import com.google.gson.annotations.SerializedName

data class SolvaRenToken(
    @SerializedName("access_token") val accessToken: String,
    @SerializedName("motion_tag_user_id") val uuid: String,
)
