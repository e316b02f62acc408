/*
 * Wraps a nullable message body that Gson stores under the JSON key body.
 */
package com.zenrania.sdk.model

import com.google.gson.annotations.SerializedName

data class Email(

        @SerializedName("body")
        val body: String?
)
