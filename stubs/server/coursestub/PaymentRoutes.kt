// Stand-in for the course backend that the app's SkillzApi talks to; the real server can't be had
// here. Payments: the user's payments, the latest first. Besides the seed's, the shop opens a
// pending payment with each order for a paid event, and paying the order marks it paid.
package coursestub

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.long
import kotlinx.serialization.json.put

fun paymentRoutes(): List<Route> = listOf(
    Route("GET", "payments") { call -> JsonArray(call.state.paymentsOf(call.user)) },
)

private fun JsonObject.payment(): JsonObject = getValue("payment").jsonObject
private fun JsonObject.str(key: String): String = getValue(key).jsonPrimitive.content

/** The Payment JSONs of [user], the latest first. */
fun CourseState.paymentsOf(user: User): List<JsonObject> =
    payments.filter { it.getValue("userId").jsonPrimitive.int == user.id }.map { it.payment() }
        .sortedByDescending { it.getValue("createdAt").jsonPrimitive.long }

/** A pending payment of [user] for the paid [event] (Event JSON), as the shop opens an order. */
fun CourseState.openEventPayment(user: User, event: JsonObject) {
    val now = System.currentTimeMillis()
    val id = (payments.maxOfOrNull { it.payment().getValue("id").jsonPrimitive.int } ?: 0) + 1
    payments += buildJsonObject {
        put("userId", user.id)
        put("payment", buildJsonObject {
            put("id", id)
            put("createdAt", now)
            put("name", event.str("name"))
            put("type", "EVENT")
            put("typeId", event.getValue("id").jsonPrimitive.int)
            put("currency", event.str("currency"))
            put("price", event.getValue("price"))
            put("status", "PENDING")
            put("statusDate", now)
        })
    }
}

/** Marks the latest pending payment of the user for the event paid. */
fun CourseState.markEventPaid(userId: Int, eventId: Int) {
    val record = payments.lastOrNull {
        val p = it.payment()
        it.getValue("userId").jsonPrimitive.int == userId && p.str("type") == "EVENT" &&
            p.getValue("typeId").jsonPrimitive.int == eventId && p.str("status") == "PENDING"
    } ?: return
    val paid = JsonObject(record.payment() + mapOf("status" to JsonPrimitive("PAID"), "statusDate" to JsonPrimitive(System.currentTimeMillis())))
    payments[payments.indexOf(record)] = JsonObject(record + ("payment" to paid))
}
