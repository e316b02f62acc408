/*
 * Turns a JSON string into a NotificationCategory by slug for Gson; unrecognized slugs yield null.
 */
package com.zenrania.sdk.model.notifications

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

/**
 * A type adapter that correctly deserializes notification categories
 */
class NotificationCategoryAdapter : TypeAdapter<NotificationCategory>() {
    override fun write(out: JsonWriter?, value: NotificationCategory?) {
    }

    override fun read(reader: JsonReader): NotificationCategory? {
        // A JSON null or object here makes nextString throw.
        val categoryString = reader.nextString()
        // Matching ignores case and outer spaces, so " User_Referral " gives REFERRAL.
        return NotificationCategory.fromSlug(categoryString)
    }
}
