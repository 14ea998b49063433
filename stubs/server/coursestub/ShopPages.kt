// Stand-in for the course's payment shop, which can't be had here: the page that the app's
// PaymentDialog opens for a paid event, and its pay button. Paying ends at the shop's own result
// address, which the app watches for; nothing is paid until the page's form is posted.
package coursestub

import com.sun.net.httpserver.HttpExchange
import kotlinx.serialization.json.float
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonPrimitive

object ShopPages {
    const val PREFIX = "/shop/"
    const val RESULT = "https://shop.example/result/"
    const val CANCEL = "https://shop.example/cancel"

    /** GET shop/events/{id} (with the app's authorization header) and POST shop/orders/{order}/pay. */
    fun respond(state: CourseState, exchange: HttpExchange) {
        val path = exchange.requestURI.path.removePrefix(PREFIX).trimEnd('/').split('/')
        val method = exchange.requestMethod.uppercase()
        val (status, location, html) = synchronized(state) {
            when {
                method == "GET" && path.size == 2 && path[0] == "events" -> eventPage(state, exchange, path[1].toIntOrNull())
                method == "POST" && path.size == 3 && path[0] == "orders" && path[2] == "pay" -> pay(state, path[1])
                else -> Triple(404, null, page("Not found", "<p>No such page.</p>"))
            }
        }
        exchange.requestBody.use { it.readBytes() }
        location?.let { exchange.responseHeaders.set("Location", it) }
        val bytes = html.toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.set("Content-Type", "text/html; charset=utf-8")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    /** The payment page of a paid event, with a new order for the signed-in user. */
    private fun eventPage(state: CourseState, exchange: HttpExchange, id: Int?): Triple<Int, String?, String> {
        val token = exchange.requestHeaders.getFirst("authorization")?.trim().orEmpty()
        val user = state.userForToken(token) ?: return Triple(401, null, page("Sign in", "<p>Sign in to pay.</p>"))
        val event = state.events.firstOrNull { it.getValue("id").jsonPrimitive.int == id }
            ?: return Triple(404, null, page("Not found", "<p>No such event.</p>"))
        val price = event.getValue("price").jsonPrimitive.float
        if (price <= 0f) return Triple(400, null, page("Free", "<p>This event is free.</p>"))
        val order = CourseState.newToken()
        state.shopOrders[order] = user.id to id!!
        state.openEventPayment(user, event)
        val name = escape(event.getValue("name").jsonPrimitive.content)
        val currency = escape(event.getValue("currency").jsonPrimitive.content)
        return Triple(200, null, page(name, """
            <p>$price $currency</p>
            <form method="post" action="${PREFIX}orders/$order/pay"><button type="submit">Pay</button></form>
            <a href="$CANCEL">Cancel</a>
        """.trimIndent()))
    }

    /** Pays an order: the event becomes the user's, and the shop sends the browser to its result. */
    private fun pay(state: CourseState, order: String): Triple<Int, String?, String> {
        val (userId, eventId) = state.shopOrders.remove(order)
            ?: return Triple(404, null, page("Not found", "<p>No such order.</p>"))
        state.users.firstOrNull { it.id == userId }?.purchasedEventIds?.add(eventId)
        state.markEventPaid(userId, eventId)
        val result = "$RESULT$order/success"
        return Triple(303, result, page("Paid", "<a href=\"$result\">Continue</a>"))
    }

    private fun page(title: String, body: String) =
        "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>$title</title></head><body><h1>$title</h1>$body</body></html>"

    private fun escape(s: String) = s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
}
