/*
 * Builds share messages and addresses from a map of JSON elements, reading each value by its
 * snake_case key through safe calls. An absent key becomes a null field, except display_format,
 * which the share-code parser requires.
 */
package com.zenrania.sdk.webapi

import com.zenrania.sdk.model.Email
import com.zenrania.sdk.model.MessageType
import com.zenrania.sdk.model.ShareCodeMessage
import com.google.gson.JsonElement

internal fun Map<String, JsonElement>.toShareCodeMessage(): ShareCodeMessage {
    return ShareCodeMessage(
        type = MessageType.shareVoucherCode,
        displayFormat = get("display_format")?.asJsonPrimitive?.asInt!!,
        voucherCode = get("voucher_code")?.asJsonPrimitive?.asString,
        qrCode = get("qr_code")?.asJsonPrimitive?.asString,
        email = Email(
            body = get("email")?.asJsonObject?.getAsJsonPrimitive("body")?.asString
        )
    )
}

internal fun Map<String, JsonElement>.toShareInviteCodeMessage(): ShareInviteCodeMessage {
    // The share_message string becomes the body of an Email, just as the voucher parser fills the
    // nested email.body.
    return ShareInviteCodeMessage(
        userReferralLink = get("user_referral_link")?.asJsonPrimitive?.asString,
        qrCode = get("qr_code")?.asJsonPrimitive?.asString,
        shareMessage = Email(
            body = get("share_message")?.asJsonPrimitive?.asString
        )
    )
}

internal fun Map<String, JsonElement>.toAddress(): Address {
    // A present "coordinates" object must carry both latitude and longitude
    val (latitude, longitude) = get("coordinates")?.asJsonObject?.let {
        it.get("latitude").asJsonPrimitive.asDouble to it.get("longitude").asJsonPrimitive.asDouble
    } ?: (null to null)
    // A Coordinates object is always created and holds nulls when the map has no coordinates; type
    // keeps its null default.
    return Address(
        coordinates = Address.Coordinates(
            latitude = latitude,
            longitude = longitude
        ),
        formattedAddress = get("formatted_address")?.asJsonPrimitive?.asString
    )
}
