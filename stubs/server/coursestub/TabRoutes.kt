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
    Route("GET", "missionsTree") { JsonArray(it.state.missionsOf(it.user)) },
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

/**
 * Mission JSON of the user's subject (seed "missions": {subjectId, mission}). The rest of each task
 * is the user's: exercises not passed yet (type 11, restToLearn), homework tasks not answered yet
 * (type 12, restToDo). Such a task is learned once nothing is left; a mission once all its tasks are.
 */
fun CourseState.missionsOf(user: User): List<JsonObject> = missions
    .filter { it.getValue("subjectId").jsonPrimitive.int == user.subjectId }
    .map { entry ->
        val mission = entry.getValue("mission").jsonObject
        val tasks = mission.getValue("tasks").jsonArray.map { taskFor(it.jsonObject, user) }
        JsonObject(mission + mapOf(
            "tasks" to JsonArray(tasks),
            "learned" to JsonPrimitive(tasks.all { it.getValue("learned").jsonPrimitive.boolean }),
        ))
    }

private fun CourseState.taskFor(task: JsonObject, user: User): JsonObject {
    val data = task.getValue("data").jsonObject
    val rest = when (task.getValue("type").jsonPrimitive.int) {
        11 -> "restToLearn" to data.ids("exercises").filter { it !in user.passedExerciseIds }
        12 -> "restToDo" to data.ids("homeworks_todo").filter { todo ->
            homeworks.none {
                val item = it.getValue("item").jsonObject
                it["userId"]?.jsonPrimitive?.int == user.id && item["type"]?.jsonPrimitive?.content == "HOMEWORK_TODO" &&
                    item["data"]?.jsonObject?.get("id")?.jsonPrimitive?.int == todo
            }
        }
        else -> return task
    }
    return JsonObject(task + mapOf(
        "data" to JsonObject(data + (rest.first to JsonArray(rest.second.map { JsonPrimitive(it) }))),
        "learned" to JsonPrimitive(rest.second.isEmpty()),
    ))
}

private fun JsonObject.ids(key: String): List<Int> = get(key)?.jsonArray.orEmpty().map { it.jsonPrimitive.int }
