package app.compat

/**
 * Picks rd.b_2() only for a known SDK level below 34; a failed or missing read falls through to
 * sd.a_2().
 */
open class ApiLevelFactory : md.a_2() {
    // Uses the newer generator when the SDK level is unknown or at least 34
    override fun b(): rd.c_2 {
        val sdkInt = SdkVersion.sdkInt
        return if (sdkInt != null && sdkInt < 34) {
            rd.b_2()
        } else {
            sd.a_2()
        }
    }

    // Android SDK level read through reflection; null when unavailable or not positive
    object SdkVersion {
        @JvmField
        val sdkInt: Int?

        init {
            // Reflection failures become null here instead of failing object init off Android.
            val direct = runCatching {
                val versionClass = Class.forName("android.os.Build\$VERSION")
                val field = versionClass.getField("SDK_INT")
                field.get(null) as? Int
            }.getOrNull()
            // A zero or negative SDK_INT counts as unknown.
            sdkInt = if (direct != null && direct > 0) direct else null
        }
    }
}
