/*
 * Keeps the events filter panel in step with shared filter state: topic and narrator summaries, an
 * only-joined checkbox, and a joined/registered count label. onViewCreated creates one popup menu
 * per category, starts collectors that rewrite the summaries, and rebuilds each menu's checkable
 * items from the view model on every row tap. Checkbox changes are emitted back to the view model
 * in a coroutine, and count changes redraw the checkbox label. onResume re-applies current values
 * to the summaries and checkbox.
 */
package app.events.filter

import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.MenuItem
import android.view.View
import android.widget.PopupMenu
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import app.learn.ui.CheckedChangeListener
import kotlinx.coroutines.launch
import app.ui.screen.BaseFragment
import com.google.android.material.checkbox.MaterialCheckBox
import com.synoza.fassaha.R
import com.synoza.ui.main.tabs.events.EventsFragmentViewModel
import ui.helpers.joinLimited

/**
 * Filter panel for the events tab. It reads and writes filter state through the events tab's
 * view model, which it takes from its parent fragment.
 */
class EventsFilterFragment : BaseFragment(R.layout.screen_events_filter) {

    /**
     * The owner producer scopes the view model to the parent fragment, so this panel and its
     * parent share one instance; requireParentFragment throws if this fragment is not nested.
     */
    val viewModel: EventsFragmentViewModel by viewModels({ requireParentFragment() })

    companion object {
        // Fallback when countLiveData has no value yet, and the threshold below which the label
        // drops its registered part.
        const val DEFAULT_COUNT = 0
    }

    /**
     * Created in onViewCreated, so both are null until then and are only reached through safe
     * calls.
     */
    private var topicsMenu: PopupMenu? = null
    private var narratorsMenu: PopupMenu? = null

    private fun updateJoinedCheckbox() {
        val joinedCount = viewModel.selectedCountLiveData.value
        val registeredCount = viewModel.countLiveData.value ?: DEFAULT_COUNT

        var string = SpannableString("${resources.getText(R.string.event_only_joined)}: $joinedCount / $registeredCount")

        // Example: label "Only joined", joined 3, registered 5 gives "Only joined: 3 / 5", and the
        // bold span covers " 5", everything after the slash.
        if (registeredCount > DEFAULT_COUNT) {
            val indexOfSeparator = string.indexOf('/')
            string.setSpan(StyleSpan(Typeface.BOLD), indexOfSeparator + 1, string.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        } else {
            // Without registered events the text is cut off before the separator
            val indexOfSeparator = string.indexOf('/')
            // Example: registered 0 gives "Only joined: 3 / 0", cut to "Only joined: 3 " with the
            // trailing space kept.
            string = SpannableString(string.subSequence(0, indexOfSeparator).toString())

        }

        // requireView throws without a view; the callers are observers bound to
        // viewLifecycleOwner, so they only run while the view exists.
        val checkBoxJoined = requireView().findViewById<MaterialCheckBox>(R.id.checkBoxJoined)
        checkBoxJoined.text = string
    }

    /**
     * Returning false from both callbacks tells Android to suppress expanding and collapsing the
     * action view.
     */
    protected class NoOpActionExpandListener : MenuItem.OnActionExpandListener {
        override fun onMenuItemActionExpand(item: MenuItem): Boolean {
            return false
        }

        override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
            return false
        }
    }

    /**
     * Pairs a blank placeholder action view with the collapse-action-view flag and the no-op
     * listener, so the item shows its collapsible action view but never expands.
     */
    fun setupSearchItem(item: MenuItem) {
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW)
        item.actionView = View(context)
        item.setOnActionExpandListener(NoOpActionExpandListener())
    }

    override fun onResume() {
        super.onResume()

        val categoryTopics = requireView().findViewById<TextView>(R.id.topics)
        categoryTopics.text = joinLimited(viewModel.tagSelectionState.value, 2)

        val categoryNarrator = requireView().findViewById<TextView>(R.id.narrators)
        categoryNarrator.text = joinLimited(viewModel.narratorSelectionState.value, 2)

        val checkBoxJoined = requireView().findViewById<MaterialCheckBox>(R.id.checkBoxJoined)
        checkBoxJoined.isChecked = viewModel.onlyRegisteredEvents.value
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each menu is anchored to its summary text view so it drops down from that label, and is
        // recreated with every new view.
        topicsMenu = PopupMenu(activity, requireView().findViewById<TextView>(R.id.topics))
        narratorsMenu = PopupMenu(activity, requireView().findViewById<TextView>(R.id.narrators))

        // launchWhenStarted pauses the collector while the view lifecycle is below STARTED and
        // cancels it when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            viewModel.tagSelectionState.collect { selectedValues ->
                requireView().findViewById<TextView>(R.id.topics).apply {
                    val text = joinLimited(selectedValues, 2)
                    this.text = text.ifEmpty { "" }
                }
            }
        }
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            viewModel.narratorSelectionState.collect { selectedValues ->
                requireView().findViewById<TextView>(R.id.narrators).apply {
                    val text = joinLimited(selectedValues, 2)
                    this.text = text.ifEmpty { "" }
                }
            }
        }

        // Index 0 marks the topics menu and 1 the narrators menu; this fragment is passed along
        // with it.
        topicsMenu?.setOnMenuItemClickListener(PopupItemClickListener(this, 0))
        narratorsMenu?.setOnMenuItemClickListener(PopupItemClickListener(this, 1))

        // Items are rebuilt on each tap so checks reflect the current selection. Example: tags A,
        // B, C with selection {B} give three checkable items with only B checked; with no tag
        // value yet the menu opens empty.
        requireView().findViewById<ConstraintLayout>(R.id.category_topics_row).setOnClickListener {
            topicsMenu?.menu?.let { topics ->
                topics.clear()

                viewModel.tagsLiveData.value?.let { categories ->
                    categories.forEach { category ->
                        val selected = viewModel.tagSelectionState.value.contains(category.name)
                        // Menu.add with only a title gives every item id 0, so items differ only
                        // by their titles.
                        topics.add(category.name).apply {
                            isCheckable = true
                            isChecked = selected
                        }
                    }
                }
            }

            topicsMenu?.show()
        }

        requireView().findViewById<ConstraintLayout>(R.id.category_narrator_row).setOnClickListener {
            // Same rebuild as the topics row, using leadersLiveData and the narrator selection.
            narratorsMenu?.menu?.let { topics ->
                topics.clear()

                viewModel.leadersLiveData.value?.let { categories ->
                    categories.forEach { category ->
                        val selected = viewModel.narratorSelectionState.value.contains(category.name)
                        topics.add(category.name).apply {
                            isCheckable = true
                            isChecked = selected
                        }
                    }
                }
            }

            narratorsMenu?.show()
        }

        val checkBoxJoined = requireView().findViewById<MaterialCheckBox>(R.id.checkBoxJoined)
        // setOnlyRegisteredEvents is a suspend function, so each change starts a coroutine in the
        // view lifecycle scope.
        checkBoxJoined.setOnCheckedChangeListener(CheckedChangeListener { _, checked ->
            viewLifecycleOwner.lifecycleScope.launch { setOnlyRegisteredEvents(viewModel, checked) }
        })

        // Both counts feed the label, and updateJoinedCheckbox re-reads both, so a change in
        // either one redraws it.
        viewModel.selectedCountLiveData.observe(viewLifecycleOwner) { updateJoinedCheckbox() }
        viewModel.countLiveData.observe(viewLifecycleOwner) { updateJoinedCheckbox() }
    }
}
