/*
 * Pairs each message kind with the string key it carries in messages and resolves an incoming key
 * back to its constant.
 */
package com.zenrania.sdk.model

enum class MessageType(val key: String) {
    close("close"),
    disableSource("disable_source"),
    enableSource("enable_source"),
    error("error"),
    initialize("initialize"),
    initRequest("init_request"),
    /**
     * The key is permissions_status, not the constant name, so lookups must go through the key.
     */
    permissionStatus("permissions_status"),
    privacyPolicyAccepted("pp_accepted"),
    requestPermission("request_permissions"),
    saveData("save_data"),
    shareVoucherCode("share_voucher_code"),
    shareReferral("share_referral"),
    sourceEnabled("source_enabled"),
    sourceDisabled("source_disabled"),
    statusBar("status_bar"),
    tokenRequest("token_request"),
    requestStoreReview("request_store_review"),
    requestCurrentLocation("request_current_location"),
    requestQrCodeScanner("request_qrcode_scanner"),
    /**
     * Key and constant name differ here: request_give_direction maps to openGoogleMaps.
     */
    openGoogleMaps("request_give_direction"),
    updateToken("update_token"),
    requestNewToken("request_new_token"),
    requestOpenEmailApp("request_open_email_app"),
    notification("notification"),
    ;

    companion object {
        fun from(key: String?): MessageType? {
            // Trims the key before an exact, case-sensitive match, so " close " gives close while
            // "Close", null or an unknown key gives null.
            return values().find { it.key == key?.trim() }
        }
    }
}
