/*
 * Holds referral link, QR code and share message, all nullable.
 */
package com.zenrania.sdk.webapi

import com.zenrania.sdk.model.Email

internal data class ShareInviteCodeMessage(
    val userReferralLink: String?,
    val qrCode: String?,
    val shareMessage: Email?
)
