package com.synoza

import android.graphics.Bitmap
import android.graphics.Canvas
import com.synoza.ui.MainActivity
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Starts the app, not a test: the stand-in server comes up, MainActivity is launched as the
 * launcher does, and the screen it reaches is printed and saved as target/start.png. Run it with
 * the command in the README.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @get:Rule
    val rule = CourseServerRule()

    @Test
    fun start() {
        val activity: MainActivity = launchApp()
        val navController = activity.navHostFragment.navController
        // The launch screen moves on after a second.
        waitFor { navController.currentDestination?.takeIf { it.id != com.synoza.fassaha.R.id.launchScreen } }
        val screen = navController.currentDestination
        println("Server: ${rule.server.baseUrl}")
        println("Screen reached: ${screen?.label ?: activity.resources.getResourceEntryName(screen!!.id)} (${screen?.navigatorName})")

        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/start.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: ${file.absolutePath}")
    }
}
