/*
 * Maps numeric transaction codes to enum values and groups them into fixed subsets for mobility,
 * tracking, display and motorized filtering. Nullable extension flags classify a possibly missing
 * type, and each returns false for null except isSaving's explicit null check, which also yields
 * false.
 */
package com.zenrania.sdk.model

enum class TransactionType(val code: Int) {
    ACTIVITY_CYCLING(2),
    ACTIVITY_PUBLIC_TRANSPORT(3),
    ACTIVITY_LONG_DISTANCE_PUBLIC_TRANSPORT(4),
    ACTIVITY_AIRPLANE(5),
    ACTIVITY_CAR(6),
    ACTIVITY_WALKING(10),
    ACTIVITY_RUNNING(15),
    CUSTOM_ACTIVITY(25),
    VOUCHER_PURCHASED(30),
    TREE_PLANTED(35),
    LOTTERY_PURCHASED(40),
    USER_REFERRAL(45);

    companion object {
        /**
         * Linear search over all values, returning null both for a null code and for any code with
         * no entry, such as 7.
         */
        fun fromCode(code: Int?): TransactionType? = values().find { it.code == code }

        fun mobility(): Array<TransactionType> = arrayOf(
            ACTIVITY_WALKING,
            ACTIVITY_RUNNING,
            ACTIVITY_CYCLING,
            ACTIVITY_PUBLIC_TRANSPORT,
            ACTIVITY_LONG_DISTANCE_PUBLIC_TRANSPORT,
            ACTIVITY_CAR,
            ACTIVITY_AIRPLANE
        )

        fun tracked(): Array<TransactionType> = arrayOf(
            ACTIVITY_AIRPLANE,
            ACTIVITY_CAR,
            ACTIVITY_PUBLIC_TRANSPORT,
            ACTIVITY_CYCLING,
            ACTIVITY_WALKING
        )

        /**
         * Same members as tracked() plus ACTIVITY_LONG_DISTANCE_PUBLIC_TRANSPORT; ACTIVITY_RUNNING
         * appears only in mobility().
         */
        fun displayed(): Array<TransactionType> = arrayOf(
            ACTIVITY_AIRPLANE,
            ACTIVITY_CAR,
            ACTIVITY_PUBLIC_TRANSPORT,
            ACTIVITY_LONG_DISTANCE_PUBLIC_TRANSPORT,
            ACTIVITY_CYCLING,
            ACTIVITY_WALKING
        )


        fun solvaRenAll(): List<TransactionType> = listOf(
            ACTIVITY_CYCLING,
            ACTIVITY_PUBLIC_TRANSPORT,
            ACTIVITY_CAR,
            ACTIVITY_AIRPLANE
        )

        /**
         * Equals solvaRenAll() without ACTIVITY_CYCLING.
         */
        fun solvaRenMotorized(): List<TransactionType> = listOf(
            ACTIVITY_PUBLIC_TRANSPORT,
            ACTIVITY_CAR,
            ACTIVITY_AIRPLANE
        )
    }
}

/**
 * Only car and airplane count; null compares unequal and yields false.
 */
val TransactionType?.isEmission
    get() = this == TransactionType.ACTIVITY_CAR
            || this == TransactionType.ACTIVITY_AIRPLANE

/**
 * Every non-null type except car and airplane counts, including VOUCHER_PURCHASED and
 * TREE_PLANTED.
 */
val TransactionType?.isSaving
    get() = this != null && !isEmission

/**
 * Builds a fresh array on each call and scans it, so ACTIVITY_RUNNING is true here though absent
 * from tracked().
 */
val TransactionType?.isMobility
    get() = this != null && TransactionType.mobility().contains(this)

val TransactionType?.isCustomActivity
    get() = this == TransactionType.CUSTOM_ACTIVITY

val TransactionType?.isVoucher
    get() = this == TransactionType.VOUCHER_PURCHASED

val TransactionType?.isLot
    get() = this == TransactionType.LOTTERY_PURCHASED
