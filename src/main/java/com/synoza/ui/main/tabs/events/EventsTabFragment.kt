/*
 * Shows one month of events at a time, with buttons to step between the months that have events.
 * onDataChanged turns the loaded events into an ascending list of month starts and picks which
 * month to show. showEventsForMonth then narrows that month's events by the selected tags,
 * narrators and the joined-only flag, fills the adapter and sets the month buttons. The filter
 * panel is an EventsFilterFragment child, wired up by helper functions started in onViewCreated.
 * sdfMonth is set in onViewCreated, so no month can be drawn before that runs.
 */
package com.synoza.ui.main.tabs.events

import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.fragment.app.FragmentContainerView
import androidx.fragment.app.viewModels
import androidx.fragment.app.commit
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.ui.screen.DataFragment as BaseDataFragment
import com.synoza.fassaha.R
import com.synoza.models.Event
import com.synoza.models.Leader
import com.synoza.models.Tag
import com.synoza.models.TopicCategory
import com.synoza.views.NoContentView
import app.events.filter.EventsAdapter
import app.events.filter.EventsFilterFragment
import app.events.filter.FilterToggleClickListener
import app.events.filter.FunctionTouchListener
import app.events.filter.HideFilterOnTouchListener
import app.events.filter.initEventsFilterJob
import app.events.filter.initEventsFilterJoinedCollector
import app.events.filter.initEventsFilterNarratorsCollector
import app.events.filter.initEventsFilterRegisteredObserver
import app.events.filter.initEventsFilterTopicsCollector
import extensions.calendar
import extensions.endOfDay
import extensions.endOfMonth
import extensions.safeLastIndex
import extensions.startOfDay
import extensions.startOfMonth
import app.session.AppPrefs
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class EventsTabFragment : BaseDataFragment<EventsFragmentViewModel.Data>(R.layout.fragment_events_tab) {
    override val screenName: String = "EventsTab"
    override fun shouldApplyInsets(): Boolean = true
    override fun reloadsOnViewCreated(): Boolean = true

    override val viewModel: EventsFragmentViewModel by viewModels()

    /**
     * Start-of-month calendars in ascending order with no duplicates; a month is appended only
     * when it is later than the last one added.
     */
    private val months = mutableListOf<Calendar>()
    private val eventAdapter by lazy {
        EventsAdapter(::onClickEvent)
    }

    /**
     * Index into months of the month on screen, or -1 when nothing is shown; the previous and next
     * buttons step from this value.
     */
    private var currentMonthIndex = -1
    /**
     * Kept across data reloads so the same month stays on screen after new data arrives.
     */
    private var selectedMonth: Calendar? = null

    /**
     * Set in onViewCreated; showEventsForMonth reads it to write the month label.
     */
    private lateinit var sdfMonth: SimpleDateFormat
    private lateinit var filterFragment: EventsFilterFragment

    /**
     * Rebuilds months from the new data, then chooses the month to show and draws it.
     */
    override suspend fun onDataChanged(oldData: EventsFragmentViewModel.Data?, newData: EventsFragmentViewModel.Data) {
        if (loadCount == 0) {
            showContent()
        }

        // Without user info or a subject, nothing is redrawn.
        val userInfo = AppPrefs.userInfo.state.value ?: return
        val subject = userInfo.subject ?: return
        val isGeneralSubject = subject.subjectType == TopicCategory.GENERAL

        months.clear()
        newData.events.forEach { event ->
            val cal = event.date.calendar.startOfDay().startOfMonth()

            // Example: events on Jan 5, Jan 20 and Mar 2 give months [Jan 1, Mar 1].
            if (months.isEmpty() || cal.timeInMillis > months.last().timeInMillis) {
                months += cal
            }
        }

        // Swaps in the matching instance from the rebuilt list, so the indexOf call below can find
        // it; it becomes null if that month no longer has events.
        if (selectedMonth != null) {
            selectedMonth = months.find { it.timeInMillis == selectedMonth?.timeInMillis }
        }

        // Example with months [Jan, Mar]: today in Feb has no exact match, so the first later
        // month gives 1; today in May has no later month, so the last earlier one gives 1.
        val selectedIndex = if (selectedMonth == null) {
            val currentMonth = Calendar.getInstance().startOfDay().startOfMonth()

            var newIndex = months.indexOfFirst { it.timeInMillis == currentMonth.timeInMillis }

            if (newIndex == -1) {
                newIndex = months.indexOfFirst { it.timeInMillis > currentMonth.timeInMillis }
            }

            if (newIndex == -1) {
                newIndex = months.indexOfLast { it.timeInMillis < currentMonth.timeInMillis }
            }

            // defaultIndex is reached here only when months is empty.
            if (newIndex != -1) newIndex else defaultIndex
        } else {
            months.indexOf(selectedMonth)
        }
        showEventsForMonth(newData.events, selectedIndex, isGeneralSubject)
    }

    private fun showEventsForMonth(events: List<Event>?, monthIndex: Int, isGeneralSubject: Boolean) {
        if (events == null) {
            return
        }

        // Both maxima are taken over all loaded events, not just the shown month, and fall back to
        // 0 for an empty list.
        val maxRegistered = events.maxOfOrNull { event ->
            event.registeredUserEvents
        } ?: 0

        val maxLimit = events.maxOfOrNull { event ->
            event.userEventsLimit
        } ?: 0

        viewModel.selectedCountLiveData.value = maxRegistered
        viewModel.countLiveData.value = maxLimit

        // The first-index case is checked first, so a single month disables both buttons; dimming
        // to half alpha marks a disabled button.
        if (monthIndex == defaultIndex) {
            requireView().findViewById<ImageButton>(R.id.buttonMonthPrev).isEnabled = false
            requireView().findViewById<ImageButton>(R.id.buttonMonthPrev).alpha = 0.5f

            if (months.size >= 2) {
                requireView().findViewById<ImageButton>(R.id.buttonMonthNext).isEnabled = true
                requireView().findViewById<ImageButton>(R.id.buttonMonthNext).alpha = 1f
            } else {
                requireView().findViewById<ImageButton>(R.id.buttonMonthNext).isEnabled = false
                requireView().findViewById<ImageButton>(R.id.buttonMonthNext).alpha = 0.5f
            }
        } else if (monthIndex == months.safeLastIndex) {
            requireView().findViewById<ImageButton>(R.id.buttonMonthPrev).isEnabled = true
            requireView().findViewById<ImageButton>(R.id.buttonMonthPrev).alpha = 1f

            requireView().findViewById<ImageButton>(R.id.buttonMonthNext).isEnabled = false
            requireView().findViewById<ImageButton>(R.id.buttonMonthNext).alpha = 0.5f
        } else {
            requireView().findViewById<ImageButton>(R.id.buttonMonthPrev).isEnabled = true
            requireView().findViewById<ImageButton>(R.id.buttonMonthPrev).alpha = 1f

            requireView().findViewById<ImageButton>(R.id.buttonMonthNext).isEnabled = true
            requireView().findViewById<ImageButton>(R.id.buttonMonthNext).alpha = 1f
        }

        // The edge buttons are disabled, so monthIndex stays within months while it is non-empty.
        if (months.isNotEmpty()) {
            val monthStartCal = months[monthIndex]

            // The range runs from the first moment of the month to the end of its last day, both
            // ends inclusive.
            val monthEndCal = monthStartCal.endOfMonth().endOfDay()

            requireView().findViewById<TextView>(R.id.textMonth).text = sdfMonth.format(monthStartCal.time)

            val monthEvents = events.filter { event ->
                (event.date >= monthStartCal.timeInMillis) and (event.date <= monthEndCal.timeInMillis)
            }

            // Picker choices come from every event of the month before any filter, so all of the
            // month's tags and leaders stay selectable.
            val pickerTopics = mutableSetOf<Tag>()
            val pickerNarrators = mutableSetOf<Leader>()

            monthEvents.forEach { event ->
                pickerTopics.addAll(event.tags ?: setOf())

                val leader = event.leader

                if (leader != null) {
                    pickerNarrators.add(leader)
                }
            }

            viewModel.tagsLiveData.value = pickerTopics

            viewModel.leadersLiveData.value = pickerNarrators

            val topics = viewModel.tagSelectionState.value

            // The tag, narrator and joined-only filters run in that order, and an event must pass
            // all three; an empty selection or a false flag lets every event through.
            val filteredEvents = run {
                if (topics.isNotEmpty()) {
                    // An event is kept when the name of any of its tags is among the chosen
                    // topics.
                    // An event without tags is dropped.
                    monthEvents.filter { event ->
                        event.tags?.any { tag -> topics.contains(tag.name) } ?: false
                    }
                } else {
                    monthEvents
                }
            }.filter { event ->
                val narrators = viewModel.narratorSelectionState.value

                if (narrators.isNotEmpty()) {
                    // Narrators are matched by the leader's name.
                    narrators.contains(event.leader?.name)
                } else {
                    true
                }
            }.filter { event ->
                val joined = viewModel.onlyRegisteredEvents.value

                if (joined) {
                    event.interested
                } else {
                    true
                }
            }

            eventAdapter.updateItemsDeprecated(filteredEvents, viewLifecycleOwner.lifecycleScope)

            // Records the shown month so reloads and the month buttons continue from it.
            currentMonthIndex = monthIndex
            selectedMonth = months[monthIndex]

            requireView().findViewById<NoContentView>(R.id.noEvents).hideLoading()
        } else {
            // With no months, the label shows the current month, the list is cleared and the
            // empty-state text depends on the subject type.
            requireView().findViewById<TextView>(R.id.textMonth).text = sdfMonth.format(Date())

            eventAdapter.updateItemsDeprecated(emptyList(), viewLifecycleOwner.lifecycleScope)

            currentMonthIndex = -1
            selectedMonth = null

            requireView().findViewById<NoContentView>(R.id.noEvents).setText(
                if (isGeneralSubject) R.string.events_general_no_content else R.string.events_language_no_content
            )
            requireView().findViewById<NoContentView>(R.id.noEvents).showLoading()
        }
    }

    /**
     * Postpones the enter transition, then sets up the formatter, list, filter child, listeners
     * and data collection. It starts the transition once the view is laid out.
     */
    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)

        postponeEnterTransition()

        val locale = AppPrefs.language.locale
        // "MMM" gives the abbreviated month name in the app's chosen locale.
        sdfMonth = SimpleDateFormat("MMM", locale)

        requireView().findViewById<RecyclerView>(R.id.recyclerEvents).adapter = eventAdapter

        // Every item animation uses the same 300 ms.
        requireView().findViewById<RecyclerView>(R.id.recyclerEvents).itemAnimator?.apply {
            addDuration = 300

            removeDuration = 300

            changeDuration = 300

            moveDuration = 300
        }

        val fragmentManager = childFragmentManager

        filterFragment = EventsFilterFragment()

        // The filter panel is placed in its container through the child fragment manager, so its
        // lifecycle follows this fragment.
        fragmentManager.commit {
            replace(requireView().findViewById<FragmentContainerView>(R.id.fragmentContainerFilter).id, filterFragment)
        }

        requireView().findViewById<ImageButton>(R.id.buttonFilter).setOnClickListener(FilterToggleClickListener(this))
        val hideFilterTouchListener = HideFilterOnTouchListener(this)
        requireView().findViewById<RecyclerView>(R.id.recyclerEvents).setOnTouchListener(FunctionTouchListener(hideFilterTouchListener))
        viewLifecycleOwner.lifecycleScope.launchWhenStarted { initEventsFilterTopicsCollector() }
        viewLifecycleOwner.lifecycleScope.launchWhenStarted { initEventsFilterNarratorsCollector() }
        viewLifecycleOwner.lifecycleScope.launchWhenStarted { initEventsFilterJoinedCollector() }
        initEventsFilterRegisteredObserver()
        initEventsFilterJob()

        // Changing month clears the tag and narrator selections. Passing true only affects the
        // empty-state text, which would be the general one.
        requireView().findViewById<ImageButton>(R.id.buttonMonthPrev).setOnClickListener {
            viewModel.setEventsTagSelectedNames(emptySet())
            viewModel.setEventsNarratorsSelectedNames(emptySet())

            showEventsForMonth(data?.events, currentMonthIndex - 1, true)
        }

        requireView().findViewById<ImageButton>(R.id.buttonMonthNext).setOnClickListener {
            viewModel.setEventsTagSelectedNames(emptySet())
            viewModel.setEventsNarratorsSelectedNames(emptySet())

            showEventsForMonth(data?.events, currentMonthIndex + 1, true)
        }

        collectDataViewModel(viewModel)
        // If layout is already done, the transition starts now. Otherwise the listener removes
        // itself on the first layout change, so it fires once.
        if (view.isLaidOut && !view.isLayoutRequested) {
            startPostponedEnterTransition()
        } else {
            view.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(view: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                    view.removeOnLayoutChangeListener(this)
                    startPostponedEnterTransition()
                }
            })
        }
    }

    /**
     * Example: used 3 and limit 5 give the label, ": ", a line break, then " 3 / 5", with " 5" in
     * bold. A limit of 0 or less cuts the text just before '/', leaving " 3 ".
     */
    fun updateJoinedCount(used: Int, limit: Int) {
        var text = getText(R.string.event_joined).toString() + ": " + "\n " + used + " / " + limit

        var spannable = SpannableString(text)

        if (limit > 0) {
            spannable.setSpan(StyleSpan(Typeface.BOLD), text.indexOf('/') + 1, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        } else {
            text = text.substring(0, text.indexOf('/'))

            spannable = SpannableString(text)
        }

        requireView().findViewById<TextView>(R.id.textJoinedCount).text = spannable
    }

    /**
     * The details screen receives the event id under the key "eventId".
     */
    private fun onClickEvent(event: Event) {
        val bundle = Bundle()
        bundle.putInt("eventId", event.id)
        navController.navigate(R.id.action_mainScreen_to_eventDetailsScreen, bundle)
    }

    /**
     * Sets the filter icon for the current selections and redraws the current month with the
     * filters applied. A missing subject type counts as general for the empty-state text.
     */
    fun updateFilterIcon() {
        val isFiltered = viewModel.tagSelectionState.value.isNotEmpty() ||
                viewModel.tagSelectionState.value.size.compareTo(1) == 1 ||
                viewModel.narratorSelectionState.value.isNotEmpty() ||
                viewModel.narratorSelectionState.value.size.compareTo(1) == 1 ||
                viewModel.onlyRegisteredEvents.value

        requireView().findViewById<ImageButton>(R.id.buttonFilter).background = if (isFiltered) {
            AppCompatResources.getDrawable(requireContext(), R.drawable.ic_filter_used)
        } else {
            AppCompatResources.getDrawable(requireContext(), R.drawable.ic_filter)
        }

        showEventsForMonth(data?.events, currentMonthIndex, AppPrefs.userInfo.state.value?.subject?.subjectType?.let { it == TopicCategory.GENERAL } ?: true)
    }

    companion object {
        /**
         * Index of the first month, used as the fallback when no month can be matched.
         */
        const val defaultIndex = 0
    }
}
