/*
 * Binds Video items into rows that show the name, a learned check, a playing marker and a
 * thumbnail, and reports row taps through onVideoClick. Vimeo thumbnails need a suspend lookup, so
 * bind launches a coroutine in the given scope and records it in jobs under the video id.
 * onViewRecycled cancels the job for the holder's last bound id, so a late result does not load
 * into a reused row. Diffing compares ids for identity and Video equality for content.
 */
package app.learn.ui

import android.content.res.ColorStateList
import android.util.SparseIntArray
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import android.view.ViewGroup
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import app.audio.DiffRecyclerAdapter
import app.audio.ItemViewHolder
import app.audio.TaggedFields
import app.video.vimeo.VimeoLoader
import com.bumptech.glide.Glide
import com.synoza.fassaha.R
import com.synoza.models.learn.Video
import kotlinx.android.synthetic.main.item_video_recycler.view.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal class VideoAdapter(
    private val scope: CoroutineScope,
    private val repository: VimeoLoader,
    private val videoTypeColors: SparseIntArray,
    private val onVideoClick: (Video) -> Unit
) : DiffRecyclerAdapter<Video>(emptyList()) {

    inner class VideoViewHolder(view: View) : ItemViewHolder<Video>(view) {

        /**
         * Id of the last bound item, read on recycle to find its pending thumbnail job; null until
         * the first bind.
         */
        var boundId: Int? = null

        override fun bind(item: Video, fields: TaggedFields<Video>?) {
            boundId = item.id
            // The marker is hidden but keeps its space while the item is not initialized.
            itemView.viewIsPlaying.isInvisible = !item.initialized
            itemView.textView.text = item.name

            if (item.readyToWatch) {
                itemView.isClickable = true
                if (item.learned!!) {
                    itemView.imageCheck.isVisible = true
                    // The check takes the colour mapped to the video type; SparseIntArray returns
                    // 0 for an unmapped type.
                    itemView.imageCheck.imageTintList =
                        ColorStateList.valueOf(videoTypeColors[item.type])
                } else {
                    itemView.imageCheck.isVisible = false
                }

                // Each Glide load into imageThumb replaces the previous request. The YouTube and
                // thumbUrl loads start during bind, but the Vimeo load starts only after its
                // coroutine resolves the URL.
                item.source.vimeo?.let { vimeo ->
                    jobs[item.id] = scope.launch {
                        val url = repository.getVimeoVideo(vimeo)?.thumb
                        Glide.with(itemView).load(url).into(itemView.imageThumb)
                    }
                }

                item.source.youtube?.let { thumbSource ->
                    Glide.with(itemView).load(thumbSource.thumbnailUrl).into(itemView.imageThumb)
                }

                item.thumbUrl?.let {
                    Glide.with(itemView).load(it).into(itemView.imageThumb)
                }
            } else {
                itemView.imageCheck.isVisible = false
                // Rows that are not ready get no check, a placeholder load and no clicks.
                Glide.with(itemView).load(R.layout.activity_fade).into(itemView.imageThumb)
                itemView.isClickable = false
            }
        }
    }

    private val jobs = mutableMapOf<Int, Job>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder<Video> {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_video_recycler, parent, false)

        return VideoViewHolder(view).apply {
            // The position is read at tap time rather than bind time, and taps while the row has
            // no adapter position are ignored.
            itemView.setOnClickListener { if (bindingAdapterPosition != RecyclerView.NO_POSITION) onVideoClick(getItem(bindingAdapterPosition)) }
        }
    }

    override fun onViewRecycled(holder: ItemViewHolder<Video>) {
        // for viewHolder recycled to bind different item
        val id = (holder as? VideoViewHolder)?.boundId ?: return
        val job = jobs[id]
        // Entries stay in the map after completion or cancellation; only a still-running job is
        // cancelled.
        if (job != null && !job.isCompleted) job.cancel()
    }

    override fun areItemsTheSame(old: Video, new: Video): Boolean = old.id == new.id

    override fun areContentsTheSame(old: Video, new: Video): Boolean = old == new
}
