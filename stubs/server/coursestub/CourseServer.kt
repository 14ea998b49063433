// Stand-in for the course backend that the app's SkillzApi talks to; the real server can't be had
// here. Plumbing: a JDK HttpServer on 127.0.0.1, a route table (method + path pattern -> handler),
// and the app's error body {"statusCode":N,"error":"...","message":"..."}.
package coursestub

import com.sun.net.httpserver.Headers
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.put
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder

/** An error answer: the HTTP status and the message that goes into the app's error body. */
class ApiError(val status: Int, message: String) : RuntimeException(message)

/** A handler returns the JSON to send with 200, or null for an empty 200 answer. */
typealias Handler = (Call) -> JsonElement?

/** One entry of the route table; `{name}` segments of the pattern match any one path segment. */
class Route(val method: String, val pattern: String, val handler: Handler) {
    private val segments = pattern.split('/')

    /** Literal segments count first, so `words/random/{deckId}` wins over `words/{wordId}/{deckId}`. */
    val literalCount = segments.count { !it.startsWith("{") }

    fun match(path: List<String>): Map<String, String>? {
        if (path.size != segments.size) return null
        val params = mutableMapOf<String, String>()
        for ((pat, seg) in segments.zip(path)) {
            if (pat.startsWith("{") && pat.endsWith("}")) params[pat.substring(1, pat.length - 1)] = seg
            else if (pat != seg) return null
        }
        return params
    }
}

/** One request as a handler sees it. */
class Call(
    val state: CourseState,
    val method: String,
    val params: Map<String, String>,
    val query: Map<String, List<String>>,
    private val headers: Headers,
    val rawBody: String,
    val bytes: ByteArray = rawBody.toByteArray(Charsets.UTF_8),
) {
    fun header(name: String): String? = headers.getFirst(name)

    /** The raw token of the `authorization` header (a "Bearer " prefix is tolerated). */
    val token: String?
        get() = header("authorization")?.trim()?.removePrefix("Bearer ")?.trim()?.takeIf { it.isNotEmpty() }

    /** The signed-in user; 401 when the authorization header is missing or unknown. */
    val user: User
        get() = token?.let { state.userForToken(it) }
            ?: throw ApiError(401, "Missing or unknown authorization token")

    /** The user when the call carries a known token, else null (for endpoints open to all). */
    val userOrNull: User? get() = token?.let { state.userForToken(it) }

    /** The request body as JSON; 400 when it isn't JSON. */
    val json: JsonElement by lazy {
        try {
            Json.parseToJsonElement(rawBody.ifBlank { "{}" })
        } catch (e: Exception) {
            throw ApiError(400, "Body is not JSON: ${e.message}")
        }
    }

    val body: JsonObject get() = json as? JsonObject ?: throw ApiError(400, "Body must be a JSON object")

    /** A required string field of the body (400 when absent or not a string). */
    fun string(name: String): String {
        val p = body[name] as? JsonPrimitive
        if (p == null || !p.isString) throw ApiError(400, "$name must be a string")
        return p.content
    }

    /** An optional string field: null when absent or JSON null. */
    fun optString(name: String): String? {
        val e = body[name] ?: return null
        if (e is JsonPrimitive && e.isString) return e.content
        if (e == JsonNull) return null
        throw ApiError(400, "$name must be a string")
    }

    fun int(name: String): Int = (body[name] as? JsonPrimitive)?.takeIf { !it.isString }?.intOrNull
        ?: throw ApiError(400, "$name must be an integer")

    /** An Int path parameter, e.g. `intParam("eventId")`. */
    fun intParam(name: String): Int = params[name]?.toIntOrNull()
        ?: throw ApiError(400, "Path parameter $name must be an integer")
}

class CourseServer(seed: File = defaultSeedFile()) {
    private val seedDir: File = seed.absoluteFile.parentFile
    val state: CourseState = CourseState.load(seed)

    /** The route table; each group file adds its own list (later work: `+ learnRoutes()` ...). */
    private val routes: List<Route> = accountRoutes() + homeRoutes() + offerRoutes() + tabRoutes() + learnRoutes() + sessionRoutes() + homeworkRoutes() + profileRoutes() + trainingRoutes() + paymentRoutes()

    private val server: HttpServer = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { exchange -> respond(exchange) }
        createContext("/files/") { exchange -> sendFile(exchange) }
        createContext(ShopPages.PREFIX) { exchange -> ShopPages.respond(state, exchange) }
    }

    val port: Int get() = server.address.port

    /** The app's base URL for this server; the Retrofit paths are relative to it. */
    val baseUrl: String get() = "http://127.0.0.1:$port$PREFIX"

    /** The address of the stand-in shop's pages (the app's setting "shop.baseUrl"). */
    val shopUrl: String get() = "http://127.0.0.1:$port${ShopPages.PREFIX}"

    fun start(): CourseServer = apply {
        server.start()
        state.fileBaseUrl = "http://127.0.0.1:$port/"
    }

    /** GET /files/<name>: the bytes of stubs/server/files/<name>, or 404. */
    private fun sendFile(exchange: HttpExchange) {
        val name = exchange.requestURI.path.removePrefix("/files/")
        val file = File(seedDir, "files/$name").takeIf { it.isFile && !name.contains("..") }
        try {
            if (file == null) exchange.sendResponseHeaders(404, -1)
            else {
                exchange.sendResponseHeaders(200, file.length())
                exchange.responseBody.write(file.readBytes())
            }
        } finally {
            exchange.close()
        }
    }

    fun stop() = server.stop(0)

    /** The last password-reset token that passwordReset recorded for this e-mail, if any. */
    fun resetTokenFor(email: String): String? = synchronized(state) { state.resetTokenFor(email) }

    private fun respond(exchange: HttpExchange) {
        val (status, body) = try {
            200 to answer(exchange)
        } catch (e: ApiError) {
            e.status to errorBody(e.status, e.message ?: "")
        } catch (e: Throwable) {
            500 to errorBody(500, e.toString())
        }
        val bytes = body?.toString()?.toByteArray(Charsets.UTF_8)
        try {
            if (bytes != null) exchange.responseHeaders.set("Content-Type", "application/json; charset=utf-8")
            exchange.sendResponseHeaders(status, if (bytes == null) -1 else bytes.size.toLong())
            if (bytes != null) exchange.responseBody.write(bytes)
        } finally {
            exchange.close()
        }
    }

    private fun answer(exchange: HttpExchange): JsonElement? {
        val method = exchange.requestMethod.uppercase()
        val rawPath = exchange.requestURI.rawPath
        if (!rawPath.startsWith(PREFIX)) throw ApiError(404, "Cannot $method $rawPath")
        val path = rawPath.removePrefix(PREFIX).trimEnd('/').split('/').map { decode(it) }
        val candidates = routes.mapNotNull { r -> r.match(path)?.let { r to it } }
        if (candidates.isEmpty()) throw ApiError(404, "Cannot $method $rawPath")
        val (route, params) = candidates.filter { it.first.method == method }
            .maxByOrNull { it.first.literalCount }
            ?: throw ApiError(405, "$method is not allowed on $rawPath")
        // The app always sends company-id; another company is unknown here.
        exchange.requestHeaders.getFirst("company-id")?.let {
            if (it.trim() != state.companyId.toString()) throw ApiError(404, "Company $it not found")
        }
        val bytes = exchange.requestBody.use { it.readBytes() }
        val call = Call(state, method, params, parseQuery(exchange.requestURI.rawQuery), exchange.requestHeaders, bytes.toString(Charsets.UTF_8), bytes)
        return synchronized(state) { checkClient(call); route.handler(call) }
    }

    companion object {
        const val PREFIX = "/api/v1/"

        /** `stubs/server/seed.json` from the working directory or its parent (Maven runs in app/). */
        fun defaultSeedFile(): File =
            listOf(".", "..").map { File(it, "stubs/server/seed.json") }.firstOrNull { it.isFile }
                ?: throw IllegalStateException("stubs/server/seed.json not found from ${File(".").absolutePath}")

        fun errorBody(status: Int, message: String): JsonObject = buildJsonObject {
            put("statusCode", status)
            put("error", REASONS[status] ?: "Error")
            put("message", message)
        }

        private val REASONS = mapOf(
            400 to "Bad Request", 401 to "Unauthorized", 402 to "Payment Required", 403 to "Forbidden",
            404 to "Not Found", 405 to "Method Not Allowed", 409 to "Conflict", 426 to "Upgrade Required",
            500 to "Internal Server Error",
        )

        private fun decode(s: String): String = URLDecoder.decode(s, Charsets.UTF_8)

        private fun parseQuery(raw: String?): Map<String, List<String>> =
            raw.orEmpty().split('&').filter { it.isNotEmpty() }.map {
                val i = it.indexOf('=')
                if (i < 0) decode(it) to "" else decode(it.substring(0, i)) to decode(it.substring(i + 1))
            }.groupBy({ it.first }, { it.second })
    }
}

/** Starts the stand-in server and prints its base URL (pass it to the app as -Dapi.baseUrl=...). */
fun main(args: Array<String>) {
    val server = CourseServer(args.firstOrNull()?.let(::File) ?: CourseServer.defaultSeedFile()).start()
    println(server.baseUrl)
}
