package app.session

import app.audio.EventStateFlow
import com.synoza.models.Event
import com.synoza.models.News
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * The counts that the main screen shows as badges. News and events that the user has not seen yet
 * are counted here against the ids stored in AppPrefs.badgeNews and AppPrefs.badgeEvents (the
 * adapters lower the counts as items are shown); the other two counts come from the server's
 * Counts with each start info.
 */
object ViewTracker {

    /** One badge's count; views collect [count]. */
    class BadgeCount(initial: Int) {
        private val state = MutableStateFlow(initial)
        val count: StateFlow<Int> = state

        fun setCount(value: Int) {
            state.value = value.coerceAtLeast(0)
        }
    }

    /** News not seen yet: the badge of the news button. */
    val unreadNews by lazy { BadgeCount(AppPrefs.badgeNews.count) }

    /** Events not seen yet: the badge of the events tab. */
    val badge by lazy { BadgeCount(AppPrefs.badgeEvents.count) }

    /** Counts.pendingPayments of the last start info: the badge of the payments button. */
    val newsSeedFlow = lazy { EventStateFlow<Int>() }

    /** Counts.unwatchedHomeworks of the last start info: the badge of the homework tab. */
    val eventSeedFlow = lazy { EventStateFlow<Int>() }

    fun markNewsViewed(news: List<News>) {
        AppPrefs.badgeNews = track(AppPrefs.badgeNews, news.map { it.id })
        unreadNews.setCount(AppPrefs.badgeNews.count)
    }

    fun markEventsViewed(events: List<Event>) {
        AppPrefs.badgeEvents = track(AppPrefs.badgeEvents, events.map { it.id })
        badge.setCount(AppPrefs.badgeEvents.count)
    }

    /**
     * The unseen count becomes the number of [ids] not seen yet, but never drops below the stored
     * count: a pushed item comes alone, and the others still unseen keep their place. Seeing an
     * item (the adapters) is what lowers the count.
     */
    private fun track(state: ViewedIdsState, ids: List<Int>): ViewedIdsState =
        ViewedIdsState(maxOf(state.count, ids.distinct().count { it !in state.ids }), state.ids)
}
