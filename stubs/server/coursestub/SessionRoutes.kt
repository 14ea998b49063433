// Stand-in for the course backend that the app's SkillzApi talks to; the real server can't be had
// here. What every call goes through first (the app's build, its session), the device's push
// token, and the usage sessions with the reward they earn.
package coursestub

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.longOrNull
import kotlinx.serialization.json.put
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneOffset

/**
 * Refusals before any route: an app build older than [CourseState.minVersionCode] gets 426, and
 * a token that the server doesn't know, or no longer (dropped by a password reset), gets 401
 * wherever it is sent.
 */
fun checkClient(call: Call) {
    val versionCode = call.header("device")?.split('/')?.getOrNull(2)?.toIntOrNull()
    if (versionCode != null && versionCode < call.state.minVersionCode) {
        throw ApiError(426, "This version of the app is no longer supported, please update it")
    }
    if (call.token != null && call.userOrNull == null) throw ApiError(401, "Your session has expired")
}

fun sessionRoutes(): List<Route> = listOf(
    Route("PATCH", "firebaseTokens", ::firebaseTokens),
    Route("POST", "sessions", ::sessions),
)

/** The device's push token changed: the old one (empty on the first send) gives way to the new. */
private fun firebaseTokens(call: Call): JsonObject? {
    val user = call.user
    val old = call.string("oldFirebaseToken")
    val new = call.string("newFirebaseToken")
    if (new.isBlank()) throw ApiError(400, "newFirebaseToken must not be empty")
    user.firebaseTokens.remove(old)
    user.firebaseTokens.add(new)
    return null
}

/** Minutes of use in one day (UTC) that earn the day's reward. */
const val DAILY_GOAL_MINUTES = 15

/**
 * POST sessions: the app's usage periods, [{start, end}] in ms (an open one has end == start).
 * They add to the user's spendTime; a day whose use reaches [DAILY_GOAL_MINUTES] with this upload
 * answers SessionsResponse with a large reward, otherwise with no rewards.
 */
private fun sessions(call: Call): JsonObject {
    val user = call.user
    val sent = (call.json as? JsonArray ?: throw ApiError(400, "Body must be a list of sessions")).map {
        val session = it as? JsonObject ?: throw ApiError(400, "A session must be an object")
        fun long(name: String) = (session[name] as? JsonPrimitive)?.takeIf { p -> !p.isString }?.longOrNull
            ?: throw ApiError(400, "$name must be a number")
        val start = long("start")
        val end = long("end")
        if (end < start) throw ApiError(400, "A session can't end before it starts")
        start to end
    }
    val before = user.usageByDay()
    val used = before.values.sum()
    sent.forEach { (start, end) -> user.sessions[start] = maxOf(end, user.sessions[start] ?: end) }
    val byDay = user.usageByDay()
    user.spendTime += ((byDay.values.sum() - used) / 1000).toInt()
    val goal = DAILY_GOAL_MINUTES * 60_000L
    val reached = byDay.filter { (day, ms) -> ms >= goal && (before[day] ?: 0) < goal }
    if (reached.isEmpty()) return buildJsonObject { }
    return buildJsonObject {
        put("rewards", buildJsonObject {
            put("large", buildJsonObject {
                put("title", "Daily goal reached")
                put("nextAction", "NONE")
                put("showConfetti", true)
                put("items", JsonArray(listOf(buildJsonObject {
                    put("type", "NONE")
                    put("content", "$DAILY_GOAL_MINUTES minutes of study on ${reached.keys.max()}")
                })))
            })
        })
    }
}

/** Use per day (UTC date of the session's start), in ms. */
private fun User.usageByDay(): Map<LocalDate, Long> = sessions.entries.groupBy(
    { Instant.ofEpochMilli(it.key).atZone(ZoneOffset.UTC).toLocalDate() },
    { it.value - it.key },
).mapValues { it.value.sum() }
