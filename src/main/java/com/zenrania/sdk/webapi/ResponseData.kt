/*
 * Pairs a response payload with a status code, where only 0 means success.
 */
package com.zenrania.sdk.webapi

import com.google.gson.annotations.SerializedName

internal data class ResponseData<DataType : Any>(
    @SerializedName("data") val data: DataType,
    @SerializedName("status") val status: Int? = null
) {

    val isSuccessful get() = this.status == 0

}
