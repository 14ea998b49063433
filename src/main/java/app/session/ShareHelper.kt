/*
 * Combines a dialog's screen with the activity behind it into one PNG in the app cache and opens a
 * share chooser for it. shareLargeReward draws both decor views to bitmaps, lays the dialog over
 * the activity image, and writes the file on the IO dispatcher. It then calls shareFile, which
 * exposes the file through a FileProvider content URI. Errors while writing or sharing end the
 * call without notice.
 */
package app.session

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.core.content.FileProvider
import androidx.core.view.drawToBitmap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okio.buffer
import okio.sink
import java.io.File

object ShareHelper {
    /**
     * Begin sharing
     */
    suspend fun shareLargeReward(dialog: Dialog, activity: Activity) {
        val window = dialog.window ?: return
        val fgView = window.decorView ?: return
        val bgView = activity.window.decorView

        // the dialog is drawn over the activity
        val bg = bgView.drawToBitmap()
        val fg = fgView.drawToBitmap()
        // The result takes the activity bitmap's size and config, and both images are drawn from
        // the top left corner.
        val bitmap = Bitmap.createBitmap(bg.width, bg.height, bg.config)
        Canvas(bitmap).apply {
            drawBitmap(bg, 0f, 0f, null)
            drawBitmap(fg, 0f, 0f, null)
        }

        val file = try {
            withContext(Dispatchers.IO) {
                val dir = File(activity.cacheDir, "screenshots").also { dir ->
                    if (!dir.exists()) {
                        dir.mkdir()
                    }
                }
                // The file name is fixed, so each share overwrites the previous screenshot.
                File(dir, "large_reward.png").also { file ->
                    file.sink().buffer().use { sink ->
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, sink.outputStream())
                    }
                }
            }
        } catch (e: Exception) {
            return
        }

        try {
            shareFile(activity, file)
        } catch (e: Exception) {
        }
    }

    fun shareFile(context: Context, file: File) {
        val uri = FileProvider.getUriForFile(context, "com.synoza.fassaha.fileprovider", file)

        val intent = Intent().apply {
            action = Intent.ACTION_SEND
            // This lets the receiving app read the content URI.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            setDataAndType(uri, context.contentResolver.getType(uri))
            putExtra(Intent.EXTRA_STREAM, uri)
        }

        context.startActivity(Intent.createChooser(intent, null))
    }
}
