package com.synoza.ui.main

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.commitNow
import androidx.lifecycle.lifecycleScope
import app.dictionary.DictionaryTabFragment
import app.session.AppPrefs
import app.news.NewsPopupFragment
import app.session.ViewTracker
import app.ui.screen.ScreenFragment
import com.synoza.fassaha.R
import com.synoza.models.UserInfo
import com.synoza.ui.main.tabs.events.EventsTabFragment
import com.synoza.ui.main.tabs.home.HomeTabFragment
import com.synoza.ui.main.views.MainBottomTabItemView
import homeworklist.HomeworkListTabFragment
import kotlinx.coroutines.flow.filterNotNull
import solver.TabEnums

/**
 * The main screen: the five bottom tabs of FragmentName, each a child fragment in R.id.fragments.
 * Arguments fragmentName and fragmentArgs open a given tab with its arguments (HOME otherwise).
 * Tabs the subject turns off are hidden; a tab whose fragment isn't built yet stays disabled.
 */
class MainScreen : ScreenFragment<Unit>(R.layout.screen_main) {

    /** The tabs, in the order of their codes in solver.TabEnums (HOME = 1 ... EVENTS = 5). */
    enum class FragmentName { HOME, DICTIONARY, HOMEWORK, MISSIONS, EVENTS }

    override val screenName = "Main"

    var currentTab: FragmentName? = null
        private set

    private fun code(name: FragmentName) = name.ordinal + 1

    private fun tabView(name: FragmentName): MainBottomTabItemView =
        requireView().findViewById(TabEnums.tabItemId(code(name)))

    /** A new fragment for the tab, or null while that tab's screen is not part of the app yet. */
    private fun createFragment(name: FragmentName): Fragment? = when (name) {
        FragmentName.HOME -> HomeTabFragment()
        FragmentName.DICTIONARY -> DictionaryTabFragment()
        FragmentName.HOMEWORK -> HomeworkListTabFragment()
        FragmentName.EVENTS -> EventsTabFragment()
        else -> null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        FragmentName.values().forEach { name ->
            tabView(name).apply {
                isEnabled = createFragment(name) != null
                setOnClickListener { openTab(name) }
            }
        }
        val restored = savedInstanceState?.getString(STATE_TAB) ?: currentTab?.name
        if (restored != null) {
            showActive(FragmentName.values()[TabEnums.parseFragment(restored) - 1])
        } else {
            val name = arguments?.getString("fragmentName")
            openTab(if (name != null) FragmentName.values()[TabEnums.parseFragment(name) - 1] else FragmentName.HOME,
                arguments?.getBundle("fragmentArgs"))
            // A news notification opens the main screen with the news popup on that news.
            arguments?.getInt("newsId", 0)?.takeIf { it != 0 }?.let { showPopup(NewsPopupFragment.newInstance(it)) }
        }
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            AppPrefs.userInfo.flow.filterNotNull().collect { showSubjectTabs(it) }
        }
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            ViewTracker.badge.count.collect { tabView(FragmentName.EVENTS).updateBadge(it, loadCount > 0) }
        }
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            ViewTracker.eventSeedFlow.value.filterNotNull().collect {
                tabView(FragmentName.HOMEWORK).updateBadge(it.data, true)
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        currentTab?.let { outState.putString(STATE_TAB, it.name) }
    }

    /** Tabs that the user's subject turns off are hidden. */
    private fun showSubjectTabs(userInfo: UserInfo) {
        val subject = userInfo.subject
        tabView(FragmentName.DICTIONARY).isVisible = subject.dictionaryEnabled
        tabView(FragmentName.MISSIONS).isVisible = subject.missionsEnabled
        tabView(FragmentName.EVENTS).isVisible = subject.eventSettings.isEventsListAvailable
    }

    /**
     * Shows the tab [name]: its fragment is attached (created with [args] the first time, or anew
     * when [args] are given) and the other tabs' fragments are detached. A tab with no fragment yet
     * does nothing.
     */
    fun openTab(name: FragmentName, args: Bundle? = null) {
        val existing = childFragmentManager.findFragmentByTag(name.name)
        val fragment = existing?.takeIf { args == null } ?: createFragment(name) ?: return
        fragment.arguments = fragment.arguments ?: args
        childFragmentManager.commitNow {
            childFragmentManager.fragments
                .filter { it.id == R.id.fragments && it !== existing && !it.isDetached }
                .forEach { detach(it) }
            when {
                existing == null -> add(R.id.fragments, fragment, name.name)
                existing !== fragment -> {
                    remove(existing)
                    add(R.id.fragments, fragment, name.name)
                }
                else -> attach(fragment)
            }
        }
        showActive(name)
    }

    private fun showActive(name: FragmentName) {
        currentTab = name
        FragmentName.values().forEach { tabView(it).active = it == name }
    }

    /** Back on another tab goes to HOME first; on HOME it leaves as any screen does. */
    override fun navigateBackOrFinish() {
        if (currentTab != FragmentName.HOME && currentTab != null) {
            openTab(FragmentName.HOME)
        } else {
            super.navigateBackOrFinish()
        }
    }

    companion object {
        private const val STATE_TAB = "MainScreen.currentTab"
    }
}
