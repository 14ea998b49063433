/*
 * Shows a PageSource's pages in a RecyclerView and grows the list one page at a time. The list
 * starts with page 0. Whenever the last listed page finishes rendering, the next index is
 * appended, until the list length equals pageCount. The adapter keeps the attached RecyclerView so
 * that a holder can pass its width to renderPage. Each holder owns one render coroutine and
 * cancels the previous one when it is rebound.
 */
package app.learn

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.audio.BaseAdapter
import app.audio.BaseViewHolder
import com.synoza.fassaha.R
import com.synoza.views.MyTouchImageView
import app.ui.dialogs.PageSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class PdfAdapter(private val pdfCustomRenderer: PageSource) : BaseAdapter<Any>() {
    private var recyclerView: RecyclerView? = null
    /**
     * The listed page indices stay 0..n-1 in order, because every addition is the last index plus
     * one.
     */
    private val pageIndices = mutableListOf<Int>()

    init {
        pageIndices.add(0)
    }

    override fun getItemCount(): Int {
        return pageIndices.size
    }


    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<Any> {
        val inflater = LayoutInflater.from(parent.context)
        return PdfPageViewHolder(inflater.inflate(R.layout.item_pdf_page, parent, false) as MyTouchImageView)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = null
    }

    override fun getItem(position: Int): Any {
        return pageIndices[position]
    }


    @SuppressLint("ClickableViewAccessibility")
    val touchListener = AdapterCallback.DEFAULT_TOUCH_LISTENER

    inner class PdfPageViewHolder(private val page: MyTouchImageView) :
        BaseViewHolder<Any>(page) {
        private var renderJob: Job? = null

        init {
            page.setOnTouchListener(touchListener)
        }

        override fun bind(item: Any) {
            val position = item as Int

            // Cancelling here stops an earlier render from putting the wrong page's bitmap into a
            // recycled holder.
            renderJob?.cancel()
            renderJob = CoroutineScope(Dispatchers.Main).launch {
                // A null render leaves the image as it is and appends no page.
                val bitmap = pdfCustomRenderer.renderPage(
                    (item as Number).toInt(),
                    recyclerView!!.width
                ) ?: return@launch

                page.setImageBitmap(bitmap)
                // Once the last loaded page has rendered, append the next one
                if (pageIndices.size != pdfCustomRenderer.pageCount) {
                    if (item == pageIndices.size - 1) {
                        pageIndices.add((item as Number).toInt() + 1)
                        notifyItemInserted(pageIndices.size - 1)
                    }
                }
            }
        }
    }

}
