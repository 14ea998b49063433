/*
 * Holds the single homeworkId navigation argument and rebuilds it from a Bundle, failing when the
 * key is absent because no default value is declared.
 */
package app.homework

import android.os.Bundle
import androidx.navigation.NavArgs

data class HomeworkScreenArgs(
    val homeworkId: Int
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): HomeworkScreenArgs {
            bundle.setClassLoader(HomeworkScreenArgs::class.java.classLoader)
            val homeworkId : Int
            // containsKey is checked first because getInt returns 0 for a missing key, which would
            // look the same as a real id of 0.
            if (bundle.containsKey("homeworkId")) {
                homeworkId = bundle.getInt("homeworkId")
            } else {
                throw IllegalArgumentException("Required argument \"homeworkId\" is missing and does not have an android:defaultValue")
            }
            return HomeworkScreenArgs(homeworkId)
        }
    }
}
