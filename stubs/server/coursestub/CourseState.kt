// Stand-in for the course backend that the app's SkillzApi talks to; the real server can't be had
// here. In-memory state seeded from stubs/server/seed.json, and the JSON of the app's models built
// from it (strict shapes: every required key, no extra key).
//
// Seed layout: "company" is the Company JSON; "noSubject" the Subject JSON sent for a user who has
// chosen none (id -1, which sends the app to the subject choice); each entry of "subjects" holds
// the Subject JSON ("subject"), the rest of its SubjectTree ("tree": id and name come from
// "subject", "purchased" is computed per user), its Level JSONs, its Branch JSONs (with "decks": [],
// to be filled from the decks whose branchId matches) and its decks ({"deck": DeckOne JSON, "words":
// [Word], "videos": [Video], "exercises": [Exercise]}; a video's "wordIds" lists the deck words it
// shows, and an ApiFileUrl "url" of "files/<name>" is a file of stubs/server/files served here). "users" are server records (see User),
// "invites" the e-mails invited but not registered; "tags", "events", "news", "leaders" are model
// JSON; "homeworks" are {"userId", "item": HomeworkOne JSON}; "homeworkTodos" HomeworkTodo JSON;
// "homeworkTodoCodes" the code (by to-do id) that approves a to-do whose hasCodeToApprove is true.
// "missions" are {"subjectId", "mission": Mission JSON} whose tasks' rests are computed per user.
// "payments" are {"userId", "payment": Payment JSON}.
package coursestub

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.floatOrNull
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import java.io.File
import java.util.UUID

const val NO_SUBJECT = -1

/** spendTime is kept in seconds and sent in hours, the unit the app reads. */
fun hours(seconds: Int): Int = seconds / 3600

/** A seeded leader's JSON (spendTime in seconds, as a user's) as sent: its spendTime in hours. */
fun JsonObject.spendTimeInHours(): JsonObject =
    JsonObject(this + ("spendTime" to JsonPrimitive(hours(this["spendTime"]?.jsonPrimitive?.int ?: 0))))

/** FieldsToBePublic with every field true, the app's default. */
val ALL_PUBLIC = JsonObject(
    listOf("email", "phone", "photo", "aboutMe", "personalLink").associateWith { JsonPrimitive(true) }
)

/** A user as the server keeps it: the UserInfo fields (subject by id) plus password and progress. */
@Serializable
class User(
    val id: Int,
    var name: String,
    var email: String,
    var password: String,
    var phone: String = "",
    var aboutMe: String = "",
    var personalLink: String = "",
    var subjectId: Int = NO_SUBJECT,
    var points: Int = 0,
    /** Seconds of use (sent in hours). */
    var spendTime: Int = 0,
    var isActive: Boolean = true,
    var isDemoMode: Boolean = false,
    /** Whether the app writes its local logs (UserInfo.logging). */
    var logging: Boolean = false,
    var demoStartAt: Long? = null,
    /** ApiFileUrl JSON or null. */
    var photo: JsonObject? = null,
    var certificate: JsonObject? = null,
    /** SubjectAccess JSON ({endDate, dayCount}) or null. */
    var subjectAccess: JsonObject? = null,
    var fieldsToBePublic: JsonObject = ALL_PUBLIC,
    val purchasedSubjectIds: MutableSet<Int> = mutableSetOf(),
    val learnedWordIds: MutableSet<Int> = mutableSetOf(),
    /** The push tokens of the user's devices (PATCH firebaseTokens). */
    val firebaseTokens: MutableSet<String> = mutableSetOf(),
    /** Usage sessions uploaded so far: start -> end (ms); a session sent again keeps its start. */
    val sessions: MutableMap<Long, Long> = mutableMapOf(),
    val interestedEventIds: MutableSet<Int> = mutableSetOf(),
    val purchasedEventIds: MutableSet<Int> = mutableSetOf(),
    val learnedVideoIds: MutableSet<Int> = mutableSetOf(),
    val passedExerciseIds: MutableSet<Int> = mutableSetOf(),
    /** Branch id -> the user's rating of it (1 to 3). */
    val branchRatings: MutableMap<Int, Int> = mutableMapOf(),
)

@Serializable
class Invite(val email: String, val name: String, val token: String)

@Serializable
class SubjectData(
    val subject: JsonObject,
    val tree: JsonObject,
    val levels: List<JsonObject> = emptyList(),
    val branches: List<JsonObject> = emptyList(),
    val decks: List<JsonObject> = emptyList(),
) {
    val id: Int get() = subject.getValue("id").jsonPrimitive.int
    val price: Float get() = tree["price"]?.jsonPrimitive?.floatOrNull ?: 0f
}

@Serializable
class Seed(
    val company: JsonObject,
    val noSubject: JsonObject,
    val subjects: List<SubjectData>,
    val users: List<User> = emptyList(),
    val invites: List<Invite> = emptyList(),
    val tags: List<JsonObject> = emptyList(),
    val events: List<JsonObject> = emptyList(),
    val news: List<JsonObject> = emptyList(),
    val leaders: List<JsonObject> = emptyList(),
    val homeworks: List<JsonObject> = emptyList(),
    val homeworkTodos: List<JsonObject> = emptyList(),
    val missions: List<JsonObject> = emptyList(),
    val homeworkTodoCodes: Map<String, String> = emptyMap(),
    val payments: List<JsonObject> = emptyList(),
)

/** The server's whole state; handlers run one at a time under its monitor. */
class CourseState(seed: Seed) {
    /** The users' exam runs, by (user id, deck id). */
    val exams = mutableMapOf<Pair<Int, Int>, ExamRun>()
    var company: JsonObject = seed.company
    val companyId: Int = company.getValue("id").jsonPrimitive.int
    val noSubject: JsonObject = seed.noSubject
    val subjects: List<SubjectData> = seed.subjects
    val users: MutableList<User> = seed.users.toMutableList()
    val invites: MutableList<Invite> = seed.invites.toMutableList()
    val tags: MutableList<JsonObject> = seed.tags.toMutableList()
    val events: MutableList<JsonObject> = seed.events.toMutableList()
    val news: MutableList<JsonObject> = seed.news.toMutableList()
    val leaders: MutableList<JsonObject> = seed.leaders.toMutableList()
    val homeworks: MutableList<JsonObject> = seed.homeworks.toMutableList()
    val homeworkTodos: MutableList<JsonObject> = seed.homeworkTodos.toMutableList()
    val missions: MutableList<JsonObject> = seed.missions.toMutableList()
    /** {"userId", "payment": Payment JSON} (PaymentRoutes). */
    val payments: MutableList<JsonObject> = seed.payments.toMutableList()
    /** Word trainings, started and finished (TrainingRoutes). */
    val trainings = mutableListOf<TrainingRecord>()
    /** Shop orders opened by the payment page: order id -> (user id, event id). */
    val shopOrders = mutableMapOf<String, Pair<Int, Int>>()

    /** The server's own address ("http://host:port/"), before the "files/..." urls of the seed. */
    var fileBaseUrl: String = ""

    /** The oldest app build (versionCode of the `device` header) still served; older ones get 426. */
    var minVersionCode: Int = 0
    val homeworkTodoCodes: Map<String, String> = seed.homeworkTodoCodes
    /** Uploaded files: path (as answered to the upload) -> content. */
    val uploads = mutableMapOf<String, ByteArray>()
    /** What supportMessage and upload/logs received: {userId, subject, message}, {userId, name, text}. */
    val supportMessages: MutableList<JsonObject> = mutableListOf()
    val uploadedLogs: MutableList<JsonObject> = mutableListOf()

    /** Session token -> user id. */
    private val sessions = mutableMapOf<String, Int>()
    /** Reset token -> e-mail key, and the last token per e-mail key. */
    private val resetTokens = mutableMapOf<String, String>()
    private val lastResetToken = mutableMapOf<String, String>()

    fun findUser(email: String): User? = users.firstOrNull { key(it.email) == key(email) }
    fun findInvite(email: String): Invite? = invites.firstOrNull { key(it.email) == key(email) }
    fun userForToken(token: String): User? = sessions[token]?.let { id -> users.firstOrNull { it.id == id } }
    fun subject(id: Int): SubjectData? = subjects.firstOrNull { it.id == id }
    fun todo(id: Int): JsonObject = homeworkTodos.firstOrNull { it["id"]?.jsonPrimitive?.int == id }
        ?: throw ApiError(404, "Homework to-do $id not found")

    /** Puts [item] in the place of the homework record [record] (same user). */
    fun replaceHomework(record: JsonObject, item: JsonObject) {
        homeworks[homeworks.indexOf(record)] = JsonObject(record + ("item" to item))
    }

    /** A paid subject (price > 0) that the user hasn't purchased. */
    fun isLocked(s: SubjectData, user: User?): Boolean = s.price > 0f && user?.purchasedSubjectIds?.contains(s.id) != true

    /** A new user with no subject yet; its id follows those of the users and of the leaders. */
    fun addUser(name: String, email: String, password: String): User {
        val taken = users.map { it.id } + leaders.mapNotNull { it["id"]?.jsonPrimitive?.int }
        return User(id = (taken.maxOrNull() ?: 0) + 1, name = name, email = email, password = password)
            .also { users += it }
    }

    fun removeUser(user: User) {
        users.remove(user)
        dropSessions(user)
    }

    fun dropSessions(user: User) {
        sessions.values.removeAll { it == user.id }
    }

    /** A new session for the user: TokenResponse {token, userId, companyId, subjectId}. */
    fun newSession(user: User): JsonObject = session(newToken().also { sessions[it] = user.id }, user)

    fun session(token: String, user: User): JsonObject = buildJsonObject {
        put("token", token)
        put("userId", user.id)
        put("companyId", companyId)
        put("subjectId", subject(user.subjectId)?.id ?: -1)
    }

    fun newResetToken(email: String): String = newToken().also {
        resetTokens[it] = key(email)
        lastResetToken[key(email)] = it
    }

    /** Consumes a reset token: the e-mail key it was issued for, or null when unknown or used. */
    fun takeResetToken(token: String): String? = resetTokens.remove(token)?.also { lastResetToken.remove(it) }

    fun resetTokenFor(email: String): String? = lastResetToken[key(email)]

    /** UserInfo JSON. */
    fun userInfo(user: User): JsonObject = buildJsonObject {
        put("id", user.id)
        put("name", user.name)
        put("email", user.email)
        put("phone", user.phone)
        put("aboutMe", user.aboutMe)
        put("demoStartAt", user.demoStartAt)
        put("personalLink", user.personalLink)
        put("certificate", user.certificate ?: JsonNull)
        put("photo", user.photo ?: JsonNull)
        put("subject", subject(user.subjectId)?.subject ?: noSubject)
        put("subjectAccess", user.subjectAccess ?: JsonNull)
        put("isActive", user.isActive)
        put("isDemoMode", user.isDemoMode)
        put("logging", user.logging)
        put("fieldsToBePublic", user.fieldsToBePublic)
    }

    /** SubjectTree JSON: the seed's tree plus id and name, and purchased for a paid subject. */
    fun subjectTree(s: SubjectData, user: User?): JsonObject = JsonObject(
        s.tree + mapOf("id" to s.subject.getValue("id"), "name" to s.subject.getValue("name")) +
            (if (s.price > 0f) mapOf("purchased" to JsonPrimitive(!isLocked(s, user))) else emptyMap())
    )

    /** CompanyResponse JSON {company, subjects}. */
    fun companyResponse(user: User?): JsonObject = buildJsonObject {
        put("company", company)
        put("subjects", JsonArray(subjects.map { subjectTree(it, user) }))
    }

    /** The words of the user's subject (Word JSON), over all its decks. */
    fun wordsOf(user: User): List<JsonObject> =
        subject(user.subjectId)?.decks.orEmpty().flatMap { d -> d["words"]?.jsonArray.orEmpty().map { it.jsonObject } }

    /** Counts JSON for the user. */
    fun counts(user: User): JsonObject {
        val words = wordsOf(user).distinctBy { it.getValue("id") }
        fun item(phrase: Boolean) = buildJsonObject {
            val of = words.filter { it.getValue("phrase").jsonPrimitive.boolean == phrase }
            put("count", of.size)
            put("learnedCount", of.count { it.getValue("id").jsonPrimitive.int in user.learnedWordIds })
        }
        val others = leaders.filter { it["id"]?.jsonPrimitive?.int != user.id }
        return buildJsonObject {
            put("words", item(false))
            put("phrases", item(true))
            val tasks = missionsOf(user).flatMap { it.getValue("tasks").jsonArray }
            put("missions", buildJsonObject {
                put("count", tasks.size)
                put("learnedCount", tasks.count { it.jsonObject.getValue("learned").jsonPrimitive.boolean })
            })
            put("spendTime", hours(user.spendTime))
            put("unwatchedHomeworks", homeworks.count {
                it["userId"]?.jsonPrimitive?.int == user.id &&
                    it.getValue("item").jsonObject["unwatched"]?.jsonPrimitive?.boolean == true
            })
            val userPayments = paymentsOf(user)
            put("pendingPayments", userPayments.count { it["status"]?.jsonPrimitive?.content == "PENDING" })
            put("totalPayments", userPayments.size)
            put("points", user.points)
            put("rank", 1 + others.count { (it["points"]?.jsonPrimitive?.int ?: 0) > user.points })
        }
    }

    companion object {
        private val seedJson = Json { ignoreUnknownKeys = false }

        fun load(file: File): CourseState = CourseState(seedJson.decodeFromString(Seed.serializer(), file.readText()))

        fun key(email: String): String = email.trim().lowercase()

        fun newToken(): String = UUID.randomUUID().toString()
    }
}
