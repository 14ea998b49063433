// Stand-in for the course backend that the app's SkillzApi talks to; the real server can't be had
// here. Account endpoints: check e-mail, log in, register, password reset, company and subject
// choice, the user's own info and counts.
package coursestub

import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

const val MIN_PASSWORD = 6

fun accountRoutes(): List<Route> = listOf(
    Route("POST", "checkEmail", ::checkEmail),
    Route("POST", "login", ::login),
    Route("POST", "registration", ::registration),
    Route("POST", "passwordReset", ::requestPasswordReset),
    Route("POST", "passwordResetApi", ::passwordResetApi),
    Route("GET", "company") { it.state.companyResponse(it.userOrNull) },
    Route("POST", "changeSubject", ::changeSubject),
    Route("GET", "userInfo") { it.state.userInfo(it.user) },
    Route("GET", "counts") { it.state.counts(it.user) },
    Route("PUT", "userInfoEdit", ::editUserInfo),
    Route("DELETE", "userInfoEdit") { it.state.removeUser(it.user); null },
)

private fun checkEmail(call: Call): JsonObject {
    val email = validEmail(call.string("email"))
    val state = call.state
    val user = state.findUser(email)
    val invite = if (user == null) state.findInvite(email) else null
    return buildJsonObject {
        put("created", user != null)
        put("invited", invite != null)
        put("name", user?.name ?: invite?.name ?: "")
        put("company", state.company)
        put("invitedToken", invite?.token ?: "")
    }
}

private fun login(call: Call): JsonObject {
    val email = call.string("email")
    val password = call.string("password")
    val user = call.state.findUser(email)
    if (user == null || user.password != password) throw ApiError(400, "Wrong e-mail or password")
    return call.state.newSession(user)
}

private fun registration(call: Call): JsonObject {
    val token = call.string("invitedToken")
    val name = call.string("name").trim()
    val email = validEmail(call.string("email"))
    val password = validPassword(call.string("password"))
    val state = call.state
    if (state.findUser(email) != null) throw ApiError(409, "$email is already registered")
    // An empty token is an open sign-up (check e-mail sends unknown e-mails here too); a token must
    // be the invitation of this e-mail.
    val invite = if (token.isEmpty()) state.findInvite(email)
    else state.invites.firstOrNull { it.token == token } ?: throw ApiError(400, "Invitation not found")
    if (invite != null && CourseState.key(invite.email) != CourseState.key(email)) {
        throw ApiError(400, "The invitation is for another e-mail")
    }
    if (name.isEmpty()) throw ApiError(400, "name must not be empty")
    invite?.let { state.invites.remove(it) }
    return state.newSession(state.addUser(name, email.trim(), password))
}

private fun requestPasswordReset(call: Call): JsonObject? {
    val email = call.string("email")
    if (call.state.findUser(email) == null) throw ApiError(404, "No account for $email")
    // The real server mails a link with this token; tests read it through resetTokenFor(email).
    call.state.newResetToken(email)
    return null
}

private fun passwordResetApi(call: Call): JsonObject? {
    val token = call.string("token")
    val password = validPassword(call.string("password"))
    val state = call.state
    val user = state.takeResetToken(token)?.let { state.findUser(it) }
        ?: throw ApiError(400, "Invalid or expired reset token")
    user.password = password
    state.dropSessions(user)
    return null
}

private fun changeSubject(call: Call): JsonObject {
    val user = call.user
    val id = call.int("subjectId")
    val state = call.state
    val subject = state.subject(id) ?: throw ApiError(404, "Subject $id not found")
    if (state.isLocked(subject, user)) throw ApiError(402, "Subject $id is not purchased")
    user.subjectId = id
    return state.newSession(user)
}

/** PUT userInfoEdit: absent or null fields stay as they are; answers the session with the same token. */
private fun editUserInfo(call: Call): JsonObject {
    val user = call.user
    val state = call.state
    val name = call.optString("name")?.trim()
    if (name != null && name.isEmpty()) throw ApiError(400, "name must not be empty")
    val email = call.optString("email")?.let(::validEmail)?.trim()
    if (email != null && CourseState.key(email) != CourseState.key(user.email) &&
        (state.findUser(email) != null || state.findInvite(email) != null)
    ) throw ApiError(409, "$email is already in use")
    val newPassword = call.optString("newPassword")?.let(::validPassword)
    if (newPassword != null && call.optString("currentPassword") != user.password) {
        throw ApiError(400, "Current password is wrong")
    }
    val photo = when (val p = call.body["photo"]) {
        null, JsonNull -> null
        is JsonObject -> p
        else -> throw ApiError(400, "photo must be an object")
    }
    val photoPath = photo?.let { (it["path"] as? JsonPrimitive)?.content ?: throw ApiError(400, "photo.path is required") }
    val fields = call.body["fieldsToBePublic"]?.let { it as? JsonObject ?: throw ApiError(400, "fieldsToBePublic") }

    name?.let { user.name = it }
    email?.let { user.email = it }
    newPassword?.let { user.password = it }
    call.optString("phone")?.let { user.phone = it }
    call.optString("personalLink")?.let { user.personalLink = it }
    call.optString("aboutMe")?.let { user.aboutMe = it }
    if (photo != null && photoPath != null) {
        user.photo = apiFileUrl((photo["name"] as? JsonPrimitive)?.content ?: photoPath, photoPath)
    }
    // Keys the request leaves out keep the app's default, true.
    fields?.let { f ->
        user.fieldsToBePublic = JsonObject(ALL_PUBLIC.mapValues { (k, v) ->
            val e = f[k] ?: v
            if (e != JsonNull && (e as? JsonPrimitive)?.takeIf { !it.isString }?.booleanOrNull == null) {
                throw ApiError(400, "fieldsToBePublic.$k must be a boolean or null")
            }
            e
        })
    }
    return state.session(call.token!!, user)
}

/** ApiFileUrl JSON for an uploaded image (UploadApiFile {name, path}). */
fun apiFileUrl(name: String, path: String): JsonObject = buildJsonObject {
    put("name", name)
    put("path", path)
    put("url", "https://files.example/$path")
    put("properties", buildJsonObject { put("type", "IMAGE"); put("size", 0) })
}

private fun validEmail(email: String): String {
    val e = email.trim()
    if (!Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+").matches(e)) throw ApiError(400, "email is not a valid e-mail address")
    return email
}

private fun validPassword(password: String): String {
    if (password.length < MIN_PASSWORD) throw ApiError(400, "password must have at least $MIN_PASSWORD characters")
    return password
}
