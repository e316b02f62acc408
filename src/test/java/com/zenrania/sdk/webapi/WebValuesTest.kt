package com.zenrania.sdk.webapi

import com.google.gson.JsonParser
import com.zenrania.changers.sdk.Colour
import com.zenrania.sdk.model.Email
import com.zenrania.sdk.model.MessageType
import com.zenrania.sdk.model.ShareCodeMessage
import com.zenrania.sdk.model.TrackingSource
import com.zenrania.sdk.model.TransactionType
import com.zenrania.sdk.model.TransactionType.ACTIVITY_AIRPLANE
import com.zenrania.sdk.model.TransactionType.ACTIVITY_CAR
import com.zenrania.sdk.model.TransactionType.ACTIVITY_CYCLING
import com.zenrania.sdk.model.TransactionType.CUSTOM_ACTIVITY
import com.zenrania.sdk.model.TransactionType.VOUCHER_PURCHASED
import com.zenrania.sdk.model.isEmission
import com.zenrania.sdk.model.isMobility
import com.zenrania.sdk.model.isSaving
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.Host

@RunWith(RobolectricTestRunner::class)
class WebValuesTest {
    companion object {
        @BeforeClass @JvmStatic fun keyStore() = Host.installKeyStore()
    }

    @get:Rule val host = Host.rule()

    /**
     * Gives the field map the to...() extension parsers read from.
     */
    private fun map(json: String) = JsonParser.parseString(json).asJsonObject.asMap()

    @Test fun codesAndKeysLookUp() {
        // Lookup trims spaces and matches the wire key, not the Kotlin name; null gives null.
        assertEquals(
            listOf(MessageType.permissionStatus, null, null),
            listOf(" permissions_status ", "permissionStatus", null).map { MessageType.from(it) }
        )
        // Unknown and null codes fall back to MANUAL, never null.
        assertEquals(
            listOf(TrackingSource.MOTION_TAG, TrackingSource.MANUAL, TrackingSource.MANUAL),
            listOf(11, 99, null).map { TrackingSource.fromCode(it) }
        )
        // TransactionType has no fallback: an unknown code gives null.
        assertEquals(listOf(TransactionType.LOTTERY_PURCHASED, null), listOf(40, 1).map { TransactionType.fromCode(it) })
        val types = listOf(ACTIVITY_CAR, ACTIVITY_AIRPLANE, ACTIVITY_CYCLING, CUSTOM_ACTIVITY, VOUCHER_PURCHASED, null)
        // A null type is in none of the groups; airplane counts as emission and mobility, cycling
        // as saving and mobility.
        assertEquals(listOf(true, true, false, false, false, false), types.map { it.isEmission })
        assertEquals(listOf(false, false, true, true, true, false), types.map { it.isSaving })
        assertEquals(listOf(true, true, true, false, false, false), types.map { it.isMobility })
    }

    @Test fun coloursParseFromHex() {
        // "#" is optional; three digits double each digit with full alpha (f80 to ff8800), eight
        // digits are RRGGBBAA (11223380 gives alpha 80), and a length of five gives opaque black.
        assertEquals(
            listOf(Colour(0xffff8800), Colour(0xff336699), Colour(0x80112233), Colour(0xff000000)),
            listOf("#f80", "336699", "#11223380", "12345").map { Colour.fromHex(it) }
        )
        // Pure green is light and pure blue dark, so lightness is not a plain average of the
        // channels.
        assertEquals(listOf(true, false, true, false), listOf("#fff", "#000", "#00ff00", "#0000ff").map { Colour.fromHex(it).isLight })
    }

    @Test fun bridgeMessagesParse() {
        // Type defaults to shareVoucherCode and a missing field is null.
        assertEquals(
            ShareCodeMessage(MessageType.shareVoucherCode, 2, "V", null, Email("E")),
            map("""{"display_format": 2, "voucher_code": "V", "email": {"body": "E"}}""").toShareCodeMessage()
        )
        // A missing email object still gives an Email, with a null body.
        assertEquals(
            ShareInviteCodeMessage("L", "Q", Email(null)),
            map("""{"user_referral_link": "L", "qr_code": "Q"}""").toShareInviteCodeMessage()
        )
        // A longitude sent as the string "13.4" is still read as a number.
        assertEquals(
            Address(coordinates = Address.Coordinates(52.5, 13.4), formattedAddress = "A"),
            map("""{"coordinates": {"latitude": 52.5, "longitude": "13.4"}, "formatted_address": "A"}""").toAddress()
        )
        // Empty input gives empty coordinates, not a null Address.
        assertEquals(Address(coordinates = Address.Coordinates(null, null)), map("{}").toAddress())
    }
}
