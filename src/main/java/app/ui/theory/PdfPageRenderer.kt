package app.ui.theory

import android.graphics.Bitmap
import android.graphics.pdf.PdfRenderer
import app.ui.dialogs.PdfDialog
import kotlin.math.roundToInt

class PdfPageRenderer {

    suspend fun renderPdfPage(
        pdf: PdfRenderer,
        pageNo: Int,
        holder: PdfDialog,
        screenWidth: Int,
    ): Bitmap? {

        // Open the PDF page using PdfRenderer API
        val pdfPage = try {
            pdf.openPage(pageNo)
        } catch (ex: Exception) {
            // Any failure opening the page, such as an index out of range or another page still
            // open, yields null.
            return null
        }
        // The page stays on the holder only while it is open; both paths below close it and clear
        // the field.
        holder.currentPage = pdfPage

        return try {
            // Aspect ratio of the PDF page
            val ratio = pdfPage.width.toFloat() / pdfPage.height

            // Render at twice the given width, keeping the aspect ratio
            val w = (2 * screenWidth).toInt()
            // Example: screenWidth 540 and a 600x800 page give ratio 0.75, so the bitmap is 1080 x
            // 1440.
            val h = (2 * screenWidth / ratio).roundToInt()

            // Create bitmap with calculated dimensions
            val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)

            // Render PDF page using PdfRenderer API
            pdfPage.render(
                bitmap,
                null,
                null,
                PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)

            pdfPage.close()
            holder.currentPage = null
            bitmap

        } catch (ex: Exception) {
            pdfPage.close()
            holder.currentPage = null
            null
        }
    }
}
