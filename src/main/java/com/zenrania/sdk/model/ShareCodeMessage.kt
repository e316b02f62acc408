/*
 * Share message; only qrCode has a default, so the other four fields must always be passed.
 */
package com.zenrania.sdk.model

data class ShareCodeMessage (
    val type: MessageType,
    val displayFormat: Int?,
    val voucherCode: String?,
    val qrCode: String? = null,
    val email: Email?
)
