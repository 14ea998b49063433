// Stand-in for the course backend that the app's SkillzApi talks to; the real server can't be had
// here. Home endpoints: the start info of the main screen, the levels and the branches tree of the
// user's subject (with the locks and purchases that the seed and the user's state give), the news.
//
// Locks: a level is open when the user has its points, unless the seed closes it with
// ACCESSCONTROL; a branch is open when its level is, it is free or its subject is purchased, and the
// seed doesn't close it ("open": false); a deck is open when its branch is, unless the seed closes
// it ("open": false, its closedReason kept).
package coursestub

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.floatOrNull
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put

fun homeRoutes(): List<Route> = listOf(
    Route("GET", "startInfo", ::startInfo),
    Route("GET", "levels") { call -> buildJsonObject { put("levels", JsonArray(call.state.levelsOf(call.user))) } },
    Route("GET", "branchesTree") { call -> JsonArray(call.state.branchesOf(call.user)) },
    Route("GET", "news") { call -> call.user; JsonArray(call.state.news) },
)

/** GET startInfo?resource=a&resource=b...: StartInfo with the parts asked for. */
private fun startInfo(call: Call): JsonObject {
    val user = call.user
    val state = call.state
    val asked = call.query["resource"].orEmpty().flatMap { it.split(',') }.filter { it.isNotBlank() }
    if (asked.isEmpty()) throw ApiError(400, "resource is required")
    return JsonObject(asked.associateWith { resource ->
        when (resource) {
            "company" -> state.companyResponse(user)
            "counts" -> state.counts(user)
            "branchesTree" -> JsonArray(state.branchesOf(user))
            "events" -> JsonArray(state.events.map { eventFor(state, it, user) })
            "levels" -> buildJsonObject { put("levels", JsonArray(state.levelsOf(user))) }
            "userInfo" -> state.userInfo(user)
            "news" -> JsonArray(state.news)
            "leaders" -> JsonArray(state.leadersWith(user))
            "missionsTree" -> JsonArray(state.missionsOf(user))
            else -> throw ApiError(400, "Unknown resource $resource")
        }
    })
}

private fun JsonObject.int(key: String): Int = getValue(key).jsonPrimitive.int
private fun JsonObject.string(key: String): String? = (get(key) as? JsonPrimitive)?.takeIf { it.isString }?.content
private fun JsonObject.flag(key: String, default: Boolean): Boolean = (get(key) as? JsonPrimitive)?.booleanOrNull ?: default
private fun JsonObject.with(vararg pairs: Pair<String, JsonElement?>): JsonObject =
    JsonObject(this + pairs.filter { it.second != null }.map { it.first to it.second!! } - pairs.filter { it.second == null }.map { it.first }.toSet())

/** Level JSON of the user's subject, open by points unless the seed closes it with ACCESSCONTROL. */
fun CourseState.levelsOf(user: User): List<JsonObject> = subject(user.subjectId)?.levels.orEmpty().map { level ->
    val reason = level.string("closedReason")
    val open = reason != "ACCESSCONTROL" && user.points >= level.int("points")
    level.with(
        "havePoints" to JsonPrimitive(user.points),
        "open" to JsonPrimitive(open),
        "closedReason" to if (open) null else JsonPrimitive(if (reason == "ACCESSCONTROL") reason else "DEFAULT"),
    )
}

/** The branches tree (Branch JSON with its DeckList JSON) of the user's subject. */
fun CourseState.branchesOf(user: User): List<JsonObject> {
    val subject = subject(user.subjectId) ?: return emptyList()
    val levels = levelsOf(user).associateBy { it.int("id") }
    return subject.branches.map { branch ->
        val level = levels[branch.int("levelId")]
        val levelOpen = level?.flag("open", false) == true
        val price = branch["price"]?.jsonPrimitive?.floatOrNull ?: 0f
        val purchased = price <= 0f || subject.id in user.purchasedSubjectIds
        val open = levelOpen && purchased && branch.flag("open", true)
        val decks = subject.decks.map { it.getValue("deck").jsonObject }
            .filter { it.int("branchId") == branch.int("id") }
            .map { deckList(subject, it, user, open) }
        val percent = if (decks.isEmpty()) 0f else decks.map { it.getValue("percent").jsonPrimitive.floatOrNull ?: 0f }.average().toFloat()
        branch.with(
            "levelOpen" to JsonPrimitive(levelOpen),
            "levelClosedReason" to if (levelOpen) null else level?.get("closedReason"),
            "purchased" to JsonPrimitive(purchased),
            "open" to JsonPrimitive(open),
            "percent" to JsonPrimitive(percent),
            "learned" to JsonPrimitive(decks.isNotEmpty() && decks.all { it.getValue("learned").jsonPrimitive.boolean }),
            "decks" to JsonArray(decks),
        )
    }
}

/** DeckList JSON from the seed's DeckOne JSON; the percent is the share of its words the user learned. */
private fun CourseState.deckList(subject: SubjectData, deck: JsonObject, user: User, branchOpen: Boolean): JsonObject {
    val open = branchOpen && deck.flag("open", true)
    val wordIds = subject.decks.first { it.getValue("deck") == deck }["words"]?.jsonArray.orEmpty()
        .map { it.jsonObject.int("id") }
    val percent = if (wordIds.isEmpty()) 0f else 100f * wordIds.count { it in user.learnedWordIds } / wordIds.size
    val theory = deck["theory"] as? JsonObject
    return (deck - "theory" - "communicationLink").let { JsonObject(it) }.with(
        "open" to JsonPrimitive(open),
        "closedReason" to if (open) null else JsonPrimitive(deck.string("closedReason") ?: "DEFAULT"),
        "percent" to JsonPrimitive(percent),
        "learned" to JsonPrimitive(wordIds.isNotEmpty() && percent >= 100f),
        // The ids of the deck's exercises, by which a mission's task finds its deck.
        "exercises" to JsonObject(deck.getValue("exercises").jsonObject + ("items" to JsonArray(
            subject.decks.first { it.getValue("deck") == deck }["exercises"]?.jsonArray.orEmpty().map { it.jsonObject.getValue("id") }))),
        "hasTheory" to JsonPrimitive(theory != null && (theory.string("html").orEmpty().isNotEmpty() || theory["pdf"] is JsonObject)),
    )
}

/** The leaders with the user among them, by points. */
fun CourseState.leadersWith(user: User): List<JsonObject> = (leaders.filter { it["id"]?.jsonPrimitive?.int != user.id }.map { it.spendTimeInHours() } +
    buildJsonObject {
        put("id", user.id)
        put("name", user.name)
        put("points", user.points)
        put("spendTime", hours(user.spendTime))
        put("aboutMe", user.aboutMe)
        put("personalLink", user.personalLink)
        put("fieldsToBePublic", user.fieldsToBePublic)
    }).sortedByDescending { it["points"]?.jsonPrimitive?.int ?: 0 }
