// Stand-in for the course backend that the app's SkillzApi talks to; the real server can't be had
// here. The main screen's tabs: the word list of the dictionary, events with the user's interest
// and purchases, tags, and the missions tree.
package coursestub

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.float
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put

fun tabRoutes(): List<Route> = listOf(
    Route("GET", "wordList") { wordList(it.state, it.user) },
    Route("GET", "tags") { JsonArray(it.state.tags) },
    Route("GET", "events") { call -> JsonArray(call.state.events.map { eventFor(call.state, it, call.user) }) },
    Route("GET", "events/{eventId}") { eventFor(it.state, findEvent(it), it.user) },
    Route("PATCH", "events/{eventId}/interested", ::toggleInterest),
)

private fun JsonObject.id(): Int = getValue("id").jsonPrimitive.int

private fun findEvent(call: Call): JsonObject {
    val id = call.intParam("eventId")
    return call.state.events.firstOrNull { it.id() == id } ?: throw ApiError(404, "Event $id not found")
}

/** WordListBranch JSON of the user's subject: its branches, their decks and the decks' words. */
private fun wordList(state: CourseState, user: User): JsonArray {
    val subject = state.subject(user.subjectId) ?: return JsonArray(emptyList())
    return JsonArray(subject.branches.map { branch ->
        buildJsonObject {
            put("id", branch.id())
            put("name", branch.getValue("name"))
            put("decks", JsonArray(subject.decks.filter { it.getValue("deck").jsonObject["branchId"]?.jsonPrimitive?.int == branch.id() }
                .map { d ->
                    val deck = d.getValue("deck").jsonObject
                    buildJsonObject {
                        put("id", deck.id())
                        put("name", deck.getValue("name"))
                        put("words", JsonArray(d["words"]?.jsonArray.orEmpty().map { w ->
                            val word = w.jsonObject
                            buildJsonObject {
                                put("id", word.id())
                                put("branchId", branch.id())
                                put("deckId", deck.id())
                                put("source", word.getValue("source"))
                                put("translation", word.getValue("translation"))
                                put("phrase", word.getValue("phrase"))
                                put("currentLearned", word.id() in user.learnedWordIds)
                            }
                        }))
                    }
                }))
        }
    })
}

private fun JsonObject.isPaid(): Boolean = getValue("price").jsonPrimitive.float > 0f

/**
 * Event JSON as the user sees it: the seed's event with the user's interest and purchase, the
 * persons registered counting the users interested here, and the user's own registrations.
 */
fun eventFor(state: CourseState, event: JsonObject, user: User): JsonObject {
    val id = event.id()
    val interestedHere = state.users.count { id in it.interestedEventIds }
    return JsonObject(event + mapOf(
        "interested" to JsonPrimitive(id in user.interestedEventIds),
        "purchased" to JsonPrimitive(id in user.purchasedEventIds),
        "registeredPersons" to JsonPrimitive(event.getValue("registeredPersons").jsonPrimitive.int + interestedHere),
        "registeredUserEvents" to JsonPrimitive(user.interestedEventIds.size),
    ))
}

/**
 * PATCH events/{id}/interested: registers the user for the event, or withdraws the registration.
 * A paid event needs its purchase first; a full event and the user's limit of events refuse it.
 */
private fun toggleInterest(call: Call): JsonElement {
    val user = call.user
    val event = findEvent(call)
    val id = event.id()
    if (user.interestedEventIds.remove(id)) {
        return buildJsonObject { put("message", "You are no longer registered for ${event.getValue("name").jsonPrimitive.content}") }
    }
    if (event.isPaid() && id !in user.purchasedEventIds) throw ApiError(402, "The event is not purchased")
    val registered = eventFor(call.state, event, user).getValue("registeredPersons").jsonPrimitive.int
    if (registered >= event.getValue("persons").jsonPrimitive.int) throw ApiError(409, "The event is full")
    val limit = event.getValue("userEventsLimit").jsonPrimitive.int
    if (limit > 0 && user.interestedEventIds.size >= limit) throw ApiError(409, "You can join at most $limit events")
    user.interestedEventIds += id
    return buildJsonObject { put("message", "You are registered for ${event.getValue("name").jsonPrimitive.content}") }
}
