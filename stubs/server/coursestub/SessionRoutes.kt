// Stand-in for the course backend that the app's SkillzApi talks to; the real server can't be had
// here. What every call goes through first (the app's build, its session), the device's push
// token, and the usage sessions with the reward they earn.
package coursestub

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

fun sessionRoutes(): List<Route> = listOf()
