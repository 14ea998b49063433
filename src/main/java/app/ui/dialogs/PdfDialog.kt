/*
 * Shows a PDF fetched from a URL as a list of rendered pages inside a dialog. On create, it
 * downloads the file into a cache folder unless a copy is already there. It then opens a
 * PdfRenderer on the file, hides the progress bar and hands itself to PdfAdapter as the
 * PageSource. Page rendering runs on a dedicated single thread, so all use of the one renderer
 * happens on that thread. A failure while loading shows an error toast and dismisses the dialog.
 * onStop cancels loading, closes the open page and the renderer on the render thread, and then
 * shuts that thread down.
 */
package app.ui.dialogs

import android.content.Context
import android.graphics.Bitmap
import android.graphics.pdf.PdfRenderer
import android.os.Bundle
import android.os.ParcelFileDescriptor
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import app.learn.PdfAdapter
import com.synoza.App
import com.synoza.api.ApiException
import com.synoza.fassaha.R
import java.io.File
import app.ui.theory.PdfPageRenderer
import java.net.URL
import java.util.concurrent.Executors
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PdfDialog(
    context: Context,
    owner: LifecycleOwner,
    private val pdfUrl: String,
) : BaseDialog(context, owner.lifecycle, R.layout.dialog_pdf, false), PageSource
{
    // Stays null until loading in onCreate succeeds; until then pageCount reports 0 and renderPage
    // returns null.
    private var renderer: PdfRenderer? = null
    var currentPage: PdfRenderer.Page? = null
    private val renderDispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()
    private var loadJob: Job? = null

    init
    {
        @Suppress("DEPRECATION")
        window?.let {
            it.decorView.systemUiVisibility =
                it.decorView.systemUiVisibility xor View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }

        findViewById<ImageView>(R.id.backButton).setOnClickListener {
            dismiss()
        }
    }

    override val pageCount: Int
        get() = renderer?.pageCount ?: 0

    override fun getContentView(): View = findViewById<ConstraintLayout>(R.id.layoutContent)

    // Null when the renderer is not open yet, or the page fails to open or render.
    // The page is tracked in currentPage while it is open, so onStop can close a page still open
    // in the middle of a render.
    override suspend fun renderPage(index: Int, availableWidth: Int): Bitmap? = renderer?.let { pdf ->
        withContext(renderDispatcher) {
            // Because the dispatcher has a single thread, renders for different pages run one
            // after another and never overlap.
            PdfPageRenderer().renderPdfPage(pdf, index, this@PdfDialog, availableWidth)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        // The scope is not tied to the dialog's lifecycle, so only onStop cancels it. The handler
        // receives any exception thrown in the block, including a failed download and the
        // ApiException below.
        loadJob = CoroutineScope(Dispatchers.Main).launch(CoroutineExceptionHandler { _, e ->
            Toast.makeText(context, R.string.error_exception, Toast.LENGTH_LONG).show()
            dismiss()
        }) {
            // The PDF is cached in the "decks" folder under the last segment of its URL
            val decksDir = File(App.instance.cacheDir, "decks")
            // A URL ending in /files/deck1.pdf is cached as decks/deck1.pdf, so two URLs with the
            // same last segment share one cached file.
            val cachedFile = File(decksDir, pdfUrl.substringAfterLast("/"))
            val file = if (cachedFile.exists())
            {
                cachedFile
            }
            else
            {
                if (!decksDir.exists())
                    decksDir.mkdirs()
                withContext(Dispatchers.IO) {
                    try
                    {
                        URL(pdfUrl).openStream().use { input ->
                            cachedFile.outputStream().use { output -> input.copyTo(output) }
                        }
                    }
                    catch (e: Exception)
                    {
                        // An incomplete download is removed so that it is not reused later.
                        cachedFile.delete()
                        // Rethrowing sends the failure to the exception handler, which shows the
                        // toast and dismisses the dialog.
                        throw e
                    }
                    cachedFile
                }
            }

            // A file that cannot be opened is recorded together with its path and URL, then
            // rethrown as an ApiException with code 500 so that the handler reports it.
            renderer = try
            {
                PdfRenderer(ParcelFileDescriptor.open(
                    file, ParcelFileDescriptor.MODE_READ_ONLY
                ))
            }
            catch (e: Exception)
            {
                App.crashlytics.recordException(Exception("file=$file, pdfUrl=$pdfUrl", e))
                throw ApiException(500, e.message ?: "", e.message, e)
            }

            findViewById<ProgressBar>(R.id.pBar).visibility = View.GONE

            // The adapter is attached only after the renderer exists, so its first page requests
            // can already be rendered.
            findViewById<RecyclerView>(R.id.recycler).adapter = PdfAdapter(this@PdfDialog)
        }
    }

    override fun onBackPressed()
    {
        dismiss()
    }

    override fun onStop()
    {
        loadJob?.cancel()
        // The open page is closed before the renderer itself, on the render thread.
        CoroutineScope(renderDispatcher).launch {
            currentPage?.close()
            renderer?.close()
        }
        // The close task was already queued on the executor, and shutting the executor down still
        // lets queued tasks finish, so the page and renderer are closed before the thread ends.
        renderDispatcher.close()
    }
}
