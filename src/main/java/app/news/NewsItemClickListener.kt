package app.news

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * @param adapter the [NewsAdapter] whose callback receives the clicked item
 * @param holder [NewsAdapter.NewsViewHolder] to refer the item clicked.
 * */
class NewsItemClickListener(
	private val adapter: NewsAdapter,
	private val holder: NewsAdapter.NewsViewHolder
) :View.OnClickListener{

	override fun onClick(v: View?) {
		// The position is read at click time, so the item is correct after list changes.
		val position = holder.bindingAdapterPosition
		if (position == RecyclerView.NO_POSITION) return
		adapter.onItemClick(adapter.getItem(position))
	}//onClick
}//[NewsItemClickListener]
