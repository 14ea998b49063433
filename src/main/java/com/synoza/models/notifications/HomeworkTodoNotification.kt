/*
 * Serializable payload pairing an id with a user given by id and name.
 */
package com.synoza.models.notifications

import kotlinx.serialization.Serializable

@Serializable
data class HomeworkTodoNotification(
    val id: Int,
    val user: User
) {

    @Serializable
    data class User(
        val id: Int,
        val name: String
    )
}
