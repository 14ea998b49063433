package com.synoza.models

/**
 * The "type" of a push message's data; MyFirebaseMessagingService matches it by name and treats
 * any other name as UNKNOWN.
 */
enum class NotificationType {
    TEST,
    EVENT,
    PAYMENT,
    NEWS,
    HOMEWORK,
    HOMEWORK_TODO,
    UNKNOWN
}
