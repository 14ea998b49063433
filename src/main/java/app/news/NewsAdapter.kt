/*
 * Shows news items in a diffing list adapter and routes clicks on an item, or on its text, to
 * `onItemClick`. Binding an item also records it as viewed in `AppPrefs`, updates the unread-news
 * counter and cancels that item's notification.
 */
package app.news

import app.audio.DiffRecyclerAdapter
import app.audio.ItemViewHolder
import app.audio.TaggedFields
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.app.NotificationManagerCompat
import androidx.recyclerview.widget.RecyclerView
import app.binding.ItemNewsBinding
import com.synoza.models.News
import app.session.AppPrefs
import app.session.ViewTracker
import app.session.ViewedIdsState

class NewsAdapter(val onItemClick: (News) -> Unit) :
	DiffRecyclerAdapter<News>(emptyList()) {

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder<News> {
		val binding = ItemNewsBinding.inflate(LayoutInflater.from(parent.context), parent, false)
		// Listeners are attached once per holder here, not in `bind`; the item listener looks up
		// the holder's position at click time, so recycled holders still report the right item.
		return NewsViewHolder(binding).also { vh ->
			binding.root.setOnClickListener(NewsItemClickListener(this, vh))
			binding.textContent.setOnClickListener(NewsTextClickListener(binding))
		}//also
	}//onCreateViewHolder

	override fun areContentsTheSame(old: News, new: News): Boolean = old == new

	/**
	 * Same id means the same news entry; `areContentsTheSame` then decides whether it must be
	 * rebound.
	 */
	override fun areItemsTheSame(old: News, new: News): Boolean = old.id == new.id

	/**
	 * @param binding an [ItemNewsBinding]
	 * */
	class NewsViewHolder(
		private val binding: ItemNewsBinding
	) : ItemViewHolder<News>(binding.root) {
		override fun bind(item: News, fields: TaggedFields<News>?) {
			// marks the news as viewed once and lowers the unread count
			val viewedIds = AppPrefs.badgeNews
			if (!viewedIds.ids.contains(item.id)) {
				// Example: count 3 and ids {1, 2}; binding item 5 stores count 2 and ids {1, 2,
				// 5}; binding 5 again leaves both unchanged.
				val updated = ViewedIdsState(viewedIds.count - 1, viewedIds.ids + item.id)
				AppPrefs.badgeNews = updated
				ViewTracker.unreadNews.setCount(updated.count)
			}
			// Runs on every bind and only removes a notification posted with tag "NEWS" and this
			// item's id.
			NotificationManagerCompat.from(binding.root.context).cancel("NEWS", item.id)
			binding.glideImage.load(item.image.url)
			binding.textName.text = item.name
			binding.textContent.text = item.content
		}//bind
	}//[NewsViewHolder]
}
