/*
 * Reads a notification JSON object key by key into local variables, then builds a Notification.
 * The "data" object is kept raw while reading and only converted after the whole object is
 * consumed, using the parsed category to pick a typed reference. Null values and unknown keys are
 * skipped. A field that fails to parse is logged and left null, without aborting the rest.
 */
package com.zenrania.sdk.model.notifications

import android.util.Log
import com.zenrania.sdk.model.notifications.NotificationData.Challenge
import com.zenrania.sdk.model.notifications.NotificationData.Community
import com.zenrania.sdk.model.notifications.NotificationData.Donation
import com.zenrania.sdk.model.notifications.NotificationData.Invitee
import com.zenrania.sdk.model.notifications.NotificationData.Lottery
import com.zenrania.sdk.model.notifications.NotificationData.Message
import com.zenrania.sdk.model.notifications.NotificationData.TreePlanting
import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

class NotificationTypeAdapter : TypeAdapter<Notification>() {

    /**
     * The snake_case naming policy maps keys like invited_user onto the camelCase properties of
     * Community and Invitee.
     */
    val gson = GsonBuilder()
        .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
        .create()

    override fun write(out: JsonWriter?, value: Notification?) {

    }

    override fun read(reader: JsonReader): Notification {
        // Every field starts null and stays null when its key is absent or holds JSON null.
        var id: String? = null
        var title: String? = null
        var body: String? = null
        var image: String? = null
        var link: String? = null
        var dataObject: JsonObject? = null
        var icon: String? = null
        var read: Boolean? = null
        var seen: Boolean? = null
        var date: String? = null
        var type: String? = null
        var category: NotificationCategory? = null


        reader.beginObject()
        while (reader.hasNext()) {
            var name: String? = null
            if (reader.peek() == JsonToken.NAME) name = reader.nextName()
            // skipValue consumes the null so the next loop pass starts at a name.
            if (reader.peek() == JsonToken.NULL) { // we have null value
                reader.skipValue()
                continue
            }

            var hasName = true
            // nextString also accepts numbers, so "id": 42 becomes "42". A type mismatch such as
            // "read": "yes" throws before the value is consumed. The next pass then sees no name
            // and skips that value through the else branch.
            try {
                when (name) {
                    "id" -> id = reader.nextString()
                    "title" -> title = reader.nextString()
                    "body" -> body = reader.nextString()
                    "image" -> image = reader.nextString()
                    "link" -> link = reader.nextString()
                    "data" -> dataObject = gsonWithTypeAdapters().fromJson(reader, JsonObject::class.java)
                    "icon" -> icon = reader.nextString()
                    "read" -> read = reader.nextBoolean()
                    "seen" -> seen = reader.nextBoolean()
                    "date" -> date = reader.nextString()
                    "type" -> type = reader.nextString()
                    "category" -> category = NotificationCategory.fromSlug(reader.nextString())



                    else -> hasName = false
                }
                // Skipping the whole value, nested objects included, keeps the reader aligned on
                // the next key.
                if (!hasName) reader.skipValue()

            } catch (t: Throwable) {
                Log.e(NotificationTypeAdapter::class.simpleName, "CANNOT PARSE $name", t)
            }
        }
        reader.endObject()

        // Converting data here, after the loop, works whether "category" appears before or after
        // "data" in the JSON.
        return Notification(
            id = id,
            title = title,
            body = body,
            image = image,
            icon = icon,
            link = link,
            read = read,
            seen = seen,
            date = date,
            type = type,
            category = category,
            data = category.dataFrom(dataObject)
        )
    }

    // Falls back to the raw JSON object when no typed data can be built from it
    private fun NotificationCategory?.dataFrom(data: JsonObject?): Any? = if (this == null) data
    else try {
        // Each id branch falls back to the raw object when the id is missing: TREE with
        // {"tree_planting_id": 7} gives TreePlanting(7), and with {} gives the JsonObject.
        when (this) {

            // COMMUNITY and REFERRAL have no raw fallback. A failed parse or a missing
            // invited_user yields null data.
            NotificationCategory.COMMUNITY -> parseCommunity(data)

            NotificationCategory.TREE -> parseRef("tree_planting_id", data)?.let { TreePlanting(it) } ?: data
            NotificationCategory.CHALLENGE -> parseRef("challenge_id", data)?.let { Challenge(it) } ?: data
            NotificationCategory.DONATION -> parseRef("donation_id", data)?.let { Donation(it) } ?: data
            NotificationCategory.MARKETPLACE -> parseRef("lottery_id", data)?.let { Lottery(it) } ?: data
            NotificationCategory.REFERRAL -> parseInvitedUser(data)

            NotificationCategory.ADMIN -> parseRef("id", data)?.let { Message(it) } ?: data

            // These categories have no typed form and keep the raw object.
            NotificationCategory.ACTIVITY -> data
            NotificationCategory.RECOGNITION -> data
        }
    } catch (t: Throwable) {
        // Any failure here leaves data null rather than raw.
        Log.e(NotificationTypeAdapter::class.simpleName, "CANNOT PARSE data", t)
        null
    }

    private fun parseCommunity(jsonObject: JsonObject?) = try {
        jsonObject?.let { gson.fromJson(it, Community::class.java) }
    } catch (t: Throwable) {
        Log.e(NotificationTypeAdapter::class.simpleName, "CANNOT PARSE Notification.EntityReference from $jsonObject", t)
        null
    }

    private fun parseInvitedUser(jsonObject: JsonObject?) = try {
        // Only the nested invited_user object is mapped, not the top-level data.
        jsonObject?.getAsJsonObject("invited_user")?.let { gson.fromJson(it, Invitee::class.java) }
    } catch (t: Throwable) {
        Log.e(NotificationTypeAdapter::class.simpleName, "CANNOT PARSE Notification.EntityReference from $jsonObject", t)
        null
    }

    private fun parseRef(idFieldName: String, jsonObject: JsonObject?) = try {
        // A string primitive like "12" parses to 12. A non-numeric value, or a field holding an
        // object, throws and becomes null.
        jsonObject?.getAsJsonPrimitive(idFieldName)?.asLong
    } catch (t: Throwable) {
        Log.e(NotificationTypeAdapter::class.simpleName, "CANNOT PARSE Notification.EntityReference from $jsonObject", t)
        null
    }
}
