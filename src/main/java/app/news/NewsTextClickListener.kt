package app.news

import android.view.View
import app.binding.ItemNewsBinding

/**
 * Forwards clicks on the text to the item's root view,
 * which runs the click logic in [NewsItemClickListener]
 * */
class NewsTextClickListener(private val binding: ItemNewsBinding):View.OnClickListener{

	override fun onClick(v: View?) {
		// performClick runs the root's listener, which opens the item.
		binding.root.performClick()
	}//onClick
}//[NewsTextClickListener]
