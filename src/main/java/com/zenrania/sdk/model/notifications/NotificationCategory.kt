package com.zenrania.sdk.model.notifications

import java.util.Locale

/**
 * The category of a notification
 */
enum class NotificationCategory(val slug: String) {
    ACTIVITY("activity"),
    TREE("tree"),
    DONATION("donation"),
    COMMUNITY("community"),
    MARKETPLACE("marketplace"),
    ADMIN("admin"),
    CHALLENGE("challenge"),
    RECOGNITION("recognition"),
    /**
     * This slug differs from the constant name, so parsing must go through slug and not valueOf.
     */
    REFERRAL("user_referral");

    companion object {
        /**
         * Get a category from a slug
         *
         * @param slug the slug to get the category from
         * @return the category or null if the slug does not conform to any category
         */
        fun fromSlug(slug: String): NotificationCategory? {
            // Both sides are lowercased and trimmed, so " Tree " matches TREE. An unmatched slug
            // returns null instead of throwing.
            return NotificationCategory.values().firstOrNull {
                slug.lowercase(Locale.US).trim() == it.slug.lowercase(Locale.US).trim()
            }
        }
    }

}
