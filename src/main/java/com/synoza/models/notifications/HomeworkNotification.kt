/*
 * Serializable payload carrying a homework's id, status and item type, a user, and an optional
 * deck as nested types.
 */
package com.synoza.models.notifications

import com.synoza.models.learn.homeworks.HomeworkItemType
import com.synoza.models.learn.homeworks.HomeworkStatus
import kotlinx.serialization.Serializable

@Serializable
data class HomeworkNotification(
    val homework: Homework,
    val deck: Deck? = null,
    val user: User
) {

    @Serializable
    data class Homework(
        val id: Int,
        val status: HomeworkStatus,
        val type: HomeworkItemType
    )

    @Serializable
    data class Deck(
        val id: Int,
        val name: String
    )

    @Serializable
    data class User(
        val id: Int,
        val name: String
    )
}
