package com.zenrania.sdk.model.notifications

import com.google.gson.JsonParser
import com.zenrania.sdk.model.notifications.NotificationCategory.ADMIN
import com.zenrania.sdk.model.notifications.NotificationCategory.CHALLENGE
import com.zenrania.sdk.model.notifications.NotificationCategory.COMMUNITY
import com.zenrania.sdk.model.notifications.NotificationCategory.DONATION
import com.zenrania.sdk.model.notifications.NotificationCategory.MARKETPLACE
import com.zenrania.sdk.model.notifications.NotificationCategory.REFERRAL
import com.zenrania.sdk.model.notifications.NotificationCategory.TREE
import com.zenrania.sdk.model.notifications.NotificationData.Community
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.Host

@RunWith(RobolectricTestRunner::class)
class NotificationParsingTest {
    companion object {
        @BeforeClass @JvmStatic fun keyStore() = Host.installKeyStore()
    }

    @get:Rule val host = Host.rule()

    /**
     * Each copy clears the id that currently wins, so the order is challenge, tree planting,
     * donation, lottery, post, then referrals above zero, else ADMIN.
     */
    @Test fun pushCategoryTakesTheFirstIdInOrder() {
        val a = NotificationExtras(challengeId = 1, treePlantingId = 2, donationId = 3, lotteryId = 4, postId = 5, referrals = 1)
        val b = a.copy(challengeId = null)
        val c = b.copy(treePlantingId = null)
        val d = c.copy(donationId = null)
        val e = d.copy(lotteryId = null)
        val f = e.copy(postId = null)
        // lotteryId maps to MARKETPLACE and postId to COMMUNITY.
        assertEquals(
            listOf(CHALLENGE, TREE, DONATION, MARKETPLACE, COMMUNITY, REFERRAL, ADMIN),
            listOf(a, b, c, d, e, f, f.copy(referrals = 0)).map { it.category() }
        )
    }

    @Test fun notificationListParsesEachCategorysData() {
        // Category is trimmed and case-insensitive, numeric ids become strings, "12" becomes 12,
        // "user_referral" maps to REFERRAL and "referral" to no category.
        val json = """[
          {"id": 7, "title": "T", "image": null, "category": " Tree ", "read": "yes", "seen": true,
           "extra": {"a": [1, 2]}, "data": {"tree_planting_id": "12"}},
          {"id": "c1", "category": "community",
           "data": {"user": {"firstname": "Ann", "lastname": "Lee", "id": 3}, "post_id": 9, "comment": {"id": 4, "comment": "hi"}}},
          {"category": "user_referral", "data": {"invited_user": {"firstname": "Ivo", "lastname": "Vos", "id": 5, "image": "i.png"}}},
          {"category": "admin", "data": {"id": "x"}},
          {"category": "referral", "data": {"id": 1}}
        ]"""
        // An array type: Kotlin's List<Notification> reaches Gson as List<? extends Notification>,
        // which the adapter registered for Notification does not match.
        val list = gsonWithTypeAdapters().fromJson(json, Array<Notification>::class.java).toList()

        // ADMIN and an unknown category keep "data" as raw JSON instead of a typed value.
        assertEquals(
            listOf(
                // "read" has the wrong type: it stays null and the rest is read.
                Notification(id = "7", title = "T", seen = true, category = TREE, data = NotificationData.TreePlanting(12)),
                Notification(id = "c1", category = COMMUNITY,
                    data = Community(Community.User("Ann", "Lee", 3), 9, Community.Comment(4, "hi"))),
                Notification(category = REFERRAL, data = NotificationData.Invitee("Ivo", "Vos", 5, "i.png")),
                Notification(category = ADMIN, data = JsonParser.parseString("""{"id": "x"}""")),
                Notification(category = null, data = JsonParser.parseString("""{"id": 1}""")),
            ),
            list
        )
        // Only the three typed entries have an action; ADMIN and the unknown category have none.
        assertEquals(listOf(true, true, true, false, false), list.map { it.hasAction })
    }
}
