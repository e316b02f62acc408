/*
 * Holds a packed 32-bit ARGB colour and splits it once, at construction, into alpha, red, green
 * and blue channels plus a brightness flag. fromHex builds the packed value from a hex string, and
 * withAlpha repacks the channels with a scaled alpha.
 */
package com.zenrania.changers.sdk

data class Colour(val asInt: Int) {
    constructor(value: Long) : this(value.toInt())

    val a: Int
    val r: Int
    val g: Int
    val b: Int
    val isLight: Boolean

    init {
        // Masking as a Long keeps alpha in 0..255, because a plain Int shift would sign-extend any
        // alpha of 0x80 or more into a negative number.
        this.a = (asInt.toLong() and 0xff000000L).shr(24).toInt()
        this.r = (asInt and 0xff0000).shr(16)
        this.g = (asInt and 0xff00).shr(8)
        this.b = asInt and 0xff
        // Perceived brightness using weighted RGB components
        this.isLight = (r * 0.299 + g * 0.587 + b * 0.114) / 255 > 0.5
    }

    /**
     * toHexString drops leading zeros, so Colour(0x00ff00) prints as "#ff00".
     */
    override fun toString() = "#${Integer.toHexString(asInt)}"

    fun withAlpha(alpha: Double): Colour {
        assert(alpha in 0.0..1.0)
        val noAlphaInt = b or (g shl 8) or (r shl 16)
        // Scales the current alpha rather than replacing it: a=255 with alpha 0.5 gives 127
        // (0x7f).
        return Colour(noAlphaInt or ((alpha * a).toInt() shl 24))
    }

    companion object {
        fun fromHex(colHexa: String): Colour {
            if (colHexa.startsWith("#"))
                return fromHex(colHexa.removePrefix("#"))
            var alpha = 255L
            var red = 0L
            var green = 0L
            var blue = 0L

            // Any other length keeps the defaults, giving opaque black, 0xFF000000.
            when (colHexa.length) {
                3 -> {
                    // A single digit is doubled, so "f" becomes "ff", which is 255.
                    red = colHexa.subSequence(0, 1).repeat(2).toLong(16)
                    green = colHexa.subSequence(1, 2).repeat(2).toLong(16)
                    blue = colHexa.subSequence(2, 3).repeat(2).toLong(16)
                }
                6 -> {
                    red = colHexa.subSequence(0, 2).toString().toLong(16)
                    green = colHexa.subSequence(2, 4).toString().toLong(16)
                    blue = colHexa.subSequence(4, 6).toString().toLong(16)
                }
                8 -> {
                    red = colHexa.subSequence(0, 2).toString().toLong(16)
                    green = colHexa.subSequence(2, 4).toString().toLong(16)
                    blue = colHexa.subSequence(4, 6).toString().toLong(16)
                    // In the eight-digit form, alpha is the last pair in the string but is packed
                    // into the top byte.
                    alpha = colHexa.subSequence(6, 8).toString().toLong(16)
                }
            }

            // For alpha 0x80 and above, toInt yields a negative Int that still carries the right
            // bits.
            val colour: Int = (alpha shl 24 or (red shl 16) or (green shl 8) or blue).toInt()
            return Colour(colour)
        }
    }
}
