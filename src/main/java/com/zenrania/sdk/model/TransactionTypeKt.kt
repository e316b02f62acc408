@file:JvmName("TransactionTypeKt")

package com.zenrania.sdk.model

/**
 * Only car and airplane count as emissions; a null type is neither emission nor saving.
 */
val TransactionType?.isEmission
    get() = this == TransactionType.ACTIVITY_CAR
            || this == TransactionType.ACTIVITY_AIRPLANE

/**
 * Any non-null type that is not an emission counts, including vouchers, lotteries, trees and
 * referrals.
 */
val TransactionType?.isSaving
    get() = this != null && !isEmission

val TransactionType?.isMobility
    get() = this != null && TransactionType.mobility().contains(this)

val TransactionType?.isCustomActivity
    get() = this == TransactionType.CUSTOM_ACTIVITY

val TransactionType?.isVoucher
    get() = this == TransactionType.VOUCHER_PURCHASED

val TransactionType?.isLot
    get() = this == TransactionType.LOTTERY_PURCHASED
