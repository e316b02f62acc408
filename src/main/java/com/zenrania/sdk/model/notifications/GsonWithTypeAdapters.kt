package com.zenrania.sdk.model.notifications

import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder

/**
 * Creates a Gson instance with the necessary type adapters to support untyped json notifications and includes snake case field naming
 */
fun gsonWithTypeAdapters(): Gson {
    // Each adapter applies only to its exact registered class. The naming policy maps camelCase
    // Kotlin properties to lower_case_with_underscores JSON keys.
    return GsonBuilder()
        .registerTypeAdapter(NotificationCategory::class.java, NotificationCategoryAdapter())
        .registerTypeAdapter(Notification::class.java, NotificationTypeAdapter())
        .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
        .create()
}
