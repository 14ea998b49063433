package app.api

import com.synoza.App
import java.util.Collections
import ve.b0_2
import ve.f0_2
import ve.u_2
import ve.v_2
import ve.w_2

class DeviceHeaderInterceptor : w_2 {
    override fun a(chain: w_2.a_2): f0_2 {
        // Any chain not of type af.f_2 makes this cast throw ClassCastException.
        val realChain = chain as af.f_2
        val request = realChain.f
        val url: v_2? = request.b
        val method = request.c
        val body = request.e
        val tags = if (request.f.isEmpty()) LinkedHashMap() else request.f.toMutableMap()
        val headers = request.d.j()
        // Read on each request, so a changed user agent applies to later calls.
        val value = App.userAgent.value

        // Replaces any "device" header with the single new value
        u_2.a("device")
        u_2.b(value, "device")
        headers.d("device")
        headers.b("device", value)
        checkNotNull(url) { "url == null" }

        // Copies the tags so the new request holds an unmodifiable map.
        val immutableTags = if (tags.isEmpty()) emptyMap() else Collections.unmodifiableMap(LinkedHashMap(tags))
        return realChain.b(b0_2(url, method, headers.c(), body, immutableTags))
    }
}
