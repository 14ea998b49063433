/*
 * Shows a popup with a snapping list of news items from NewsPopupViewModel, with a page indicator,
 * an empty-state text and an exception/loading view. onViewCreated starts collecting the view
 * model, and results arrive in onDataChanged or showException. The first data set for each view
 * connects the adapter, snap helper and indicator to the RecyclerView. onDestroyView undoes that
 * wiring, because the adapter and snap helper live as long as the fragment. Tapping a news item
 * dismisses the popup, then opens its link or its deck.
 */
package app.news

import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.transition.Fade
import androidx.transition.TransitionManager
import app.binding.PopupNewsBinding
import app.links.LinkOpener
import app.ui.popups.BasePopupFragment
import extensions.viewBinding
import com.synoza.views.ExceptionLoadingView
import com.synoza.api.ApiException
import com.synoza.fassaha.R
import com.synoza.models.News
import com.synoza.utils.GravitySnapHelper
import java.io.Serializable

class NewsPopupFragment : BasePopupFragment<List<News>>(R.layout.popup_news, true, true) {

    override val viewModel by viewModels<NewsPopupViewModel>()

    private val binding by viewBinding(PopupNewsBinding::bind)
    /**
     * Throws when the fragment has no arguments; getInt yields 0 if the key is absent.
     */
    private val scrollToNewsId by lazy {
        val args = arguments
        requireNotNull(args) { "the argument $SCROLL_TO_NEWS_ID is not present or has null value" }
        args.getInt(SCROLL_TO_NEWS_ID)
    }

    /**
     * Created with the fragment, so it is attached to each new view's list and detached in
     * onDestroyView.
     */
    private val snapHelper = GravitySnapHelper(GravitySnapHelper.Gravity.CENTER, true, 0, null)
    private val newsAdapter by lazy { NewsAdapter(::onClickNews) }

    override suspend fun showException(apiException: ApiException?) {
        // The exception view fades in only when isReadyToShow holds; otherwise it switches without
        // animation.
        if (isReadyToShow()) {
            TransitionManager.beginDelayedTransition(binding.root, Fade().setDuration(200))
        }
        ExceptionLoadingView.show(binding.dataExceptionLoadingView, apiException)
    }

    override fun onDestroyView() {
        // The adapter outlives the view, so it lets go of the indicator and the list here.
        if (binding.recyclerNews.adapter != null) {
            newsAdapter.unregisterAdapterDataObserver(binding.newsIndicator.adapterDataObserver)
            binding.recyclerNews.adapter = null
        }
        super.onDestroyView()

        // Releases the old RecyclerView so the next view's list can be attached again in
        // onDataChanged.
        snapHelper.attachToRecyclerView(null)
    }
    override suspend fun onDataChanged(oldData: List<News>?, newData: List<News>) {
        super.onDataChanged(oldData, newData)
        // A fresh view starts with no adapter, so this wiring runs once per view, and the
        // indicator observer added here is removed in onDestroyView.
        if (binding.recyclerNews.adapter == null) {
            binding.recyclerNews.adapter = newsAdapter
            binding.recyclerNews.itemAnimator = null

            snapHelper.attachToRecyclerView(binding.recyclerNews)
            binding.newsIndicator.attachToRecyclerView(binding.recyclerNews, snapHelper)
            newsAdapter.registerAdapterDataObserver(binding.newsIndicator.adapterDataObserver)
        }

        newsAdapter.updateItems(newData)
        // The first draw opens on the news the popup was asked for, if it is there.
        if (oldData == null) {
            // indexOfFirst returns -1 for a missing id, and index 0 needs no scroll, so only
            // positive indices scroll; for example, a match at index 3 scrolls to position 3.
            newData.indexOfFirst { it.id == scrollToNewsId }.takeIf { it > 0 }?.let { binding.recyclerNews.scrollToPosition(it) }
        }

        if (isReadyToShow()) {
            TransitionManager.beginDelayedTransition(binding.root, Fade().setDuration(200))
        }
        binding.textNoNews.isVisible = newData.isEmpty()
        // isInvisible keeps the list's layout space while the empty text shows.
        binding.recyclerNews.isInvisible = newData.isEmpty()
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.buttonClose.setOnClickListener { navigateBackOrFinish() }

        collectDataViewModel(viewModel)
    }

    private fun onClickNews(news: News) {
        dismissAnimated {
            // A url takes precedence over a deck; news with neither only dismisses the popup.
            when {
                news.url.isNotEmpty() -> LinkOpener.open(requireActivity(), news.url, false)
                news.deck != null -> {
                    // The learn screen gets the deck id with a null fragment name.
                    val args = bundleOf("deckId" to news.deck.id, "fragmentName" to null)
                    if (Parcelable::class.java.isAssignableFrom(Bundle::class.java)) {
                        args.putParcelable("fragmentArgs", null)
                    } else if (Serializable::class.java.isAssignableFrom(Bundle::class.java)) {
                        args.putSerializable("fragmentArgs", null)
                    }
                    findNavController().navigate(R.id.action_global_learnScreen, args)
                }
            }
        }
    }

    companion object {
        const val DEFAULT_POSITION = 0
        private const val SCROLL_TO_NEWS_ID = "SCROLL_TO_NEWS_ID"

        /**
         * The id is read lazily by scrollToNewsId when the first data arrives.
         */
        fun newInstance(scrollToNewsId: Int) = NewsPopupFragment().apply {
            arguments = bundleOf(SCROLL_TO_NEWS_ID to scrollToNewsId)
        }
    }
}
