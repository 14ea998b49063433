package app.api

import com.synoza.App
import java.util.Collections
import ve.b0_2
import ve.f0_2
import ve.u_2
import ve.v_2
import ve.w_2

class ExtraHeaderInterceptor(@JvmField val headerType: Int) : w_2 {
    override fun a(chain: w_2.a_2): f0_2 {
        // Any chain not of type af.f_2 makes this cast throw ClassCastException.
        val realChain = chain as af.f_2
        val request = realChain.f
        val url: v_2? = request.b
        val method = request.c
        val body = request.e
        val tags = if (request.f.isEmpty()) LinkedHashMap() else request.f.toMutableMap()
        val headers = request.d.j()

        // Type 0 sends the company id, any other type the time zone offset
        val name: String
        val value: String
        when (headerType) {
            0 -> {
                name = "company-id"
                // The company id is the constant 2 for every request.
                value = 2.toString()
            }
            else -> {
                name = "TimeZoneOffset"
                // Read on each request, so a changed offset applies to later calls.
                value = App.timeZoneOffset.value.toString()
            }
        }

        // Replaces any header of that name with the single new value
        u_2.a(name)
        u_2.b(value, name)
        headers.d(name)
        headers.b(name, value)
        checkNotNull(url) { "url == null" }

        // Copies the tags so the new request holds an unmodifiable map, not the mutable working
        // copy.
        val immutableTags = if (tags.isEmpty()) emptyMap() else Collections.unmodifiableMap(LinkedHashMap(tags))
        return realChain.b(b0_2(url, method, headers.c(), body, immutableTags))
    }
}
