// Stand-in for the course backend that the app's SkillzApi talks to; the real server can't be had
// here. Offer endpoints: the order the app reports after a completed store purchase
// (POST mobile/webhooks/{companyId}, a UserOrder), which gives the signed-in user the subject of
// the offer bought.
package coursestub

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.floatOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

fun offerRoutes(): List<Route> = listOf(
    Route("POST", "mobile/webhooks/{companyId}", ::webhook),
)

/** The offer JSONs of a subject's tree. */
private fun SubjectData.offers(): List<JsonObject> = tree["offers"]?.jsonArray.orEmpty().map { it.jsonObject }

private fun webhook(call: Call): JsonElement? {
    val state = call.state
    val companyId = call.intParam("companyId")
    if (companyId != state.companyId) throw ApiError(404, "Company $companyId not found")
    val user = call.user
    if (call.int("userId") != user.id) throw ApiError(403, "The order is for another user")
    val offerId = call.int("typeId")
    val subject = state.subjects.firstOrNull { s -> s.offers().any { it["id"]?.jsonPrimitive?.intOrNull == offerId } }
        ?: throw ApiError(404, "Offer $offerId not found")
    val offer = subject.offers().first { it["id"]?.jsonPrimitive?.intOrNull == offerId }
    // The order must be for the offer as it is sold: its currency and its price.
    if (call.optString("currency") != offer["currency"]?.jsonPrimitive?.content) {
        throw ApiError(400, "currency does not match offer $offerId")
    }
    val price = call.body["price"]?.jsonPrimitive?.floatOrNull
    if (price == null || price != offer["price"]?.jsonPrimitive?.floatOrNull) {
        throw ApiError(400, "price does not match offer $offerId")
    }
    if (call.optString("status") != "approved") throw ApiError(400, "Only approved orders are taken")
    if (call.optString("paymentId").isNullOrEmpty()) throw ApiError(400, "paymentId must not be empty")
    user.purchasedSubjectIds += subject.id
    return null
}
