/*
 * Maps mobility modes to integer codes; from returns null when the code is null or matches no
 * entry.
 */
package com.zenrania.sdk.model

enum class MobilityType(val code: Int) {
    WALKING(10),
    RUNNING(15),
    CYCLING(2),
    PUBLIC_TRANSPORT(3),
    PUBLIC_TRANSPORT_REGIONAL(4),
    AIRPLANE(5),
    CAR(6),
    ;

    companion object {
        fun from(code: Int?): MobilityType? = values().find { it.code == code }
    }
}
