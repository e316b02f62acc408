/*
 * Maps numeric tracking source codes to constants, falling back to MANUAL for unknown or null
 * codes.
 */
package com.zenrania.sdk.model

enum class TrackingSource(val code: Int) {
    MANUAL(1),
    MOVES(2),
    FITBIT(3),
    PEDOMETER(4),
    WEB(5),
    MISFIT(6),
    JAWBONE(7),
    GARMIN(8),
    GOOGLE_FIT(9),
    APPLE_HEALTH(10),
    MOTION_TAG(11);

    val isDaily: Boolean
        get() = this != MANUAL

    /**
     * True only for FITBIT, MISFIT and GARMIN.
     */
    val isThirdPartyDevice: Boolean
        get() = this in arrayOf(FITBIT, MISFIT, GARMIN)

    companion object {
        private val map = values().associateBy(TrackingSource::code)

        // Unmatched keys find nothing, so fromCode(12) and fromCode(null) both return MANUAL.
        fun fromCode(code: Int?): TrackingSource = map[code] ?: MANUAL
    }
}
