/*
 * Hosts two child fragments, the pending and the done homework lists, switched by two buttons
 * whose background tint marks the selected one. showTab swaps children by detaching the current
 * fragment and attaching or adding the target, tagged by its enum name, then recolors the buttons.
 * currentTab is the shared state: it is saved to the instance-state bundle and restored in
 * onCreate, so onViewCreated only recolors buttons when the children already exist. The enter
 * transition is held back until the first layout pass.
 */
package homeworklist

import android.animation.ValueAnimator
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.View
import androidx.core.view.doOnLayout
import androidx.fragment.app.commit
import androidx.lifecycle.Lifecycle
import app.ui.screen.BaseFragment
import bundles.BundleUtils
import com.google.android.material.button.MaterialButton
import com.synoza.databinding.FragmentHomeworkListTabBinding
import com.synoza.fassaha.R
import com.synoza.utils.extensions.getColorCompat as getColor
import app.homeworklist.HomeworkListFragment
import app.homework.pending.HomeworkListPendingFragment
import extensions.viewBinding

class HomeworkListTabFragment : BaseFragment(R.layout.fragment_homework_list_tab) {

    val isToolbarVisible: Boolean = true

    val binding by viewBinding(FragmentHomeworkListTabBinding::bind)

    override val screenName = "HomeworkListTab"

    /**
     * This is null until the first tab is shown, and its name is the tag of the attached child
     * fragment.
     */
    private var currentTab: ListTab? = null

    private val normalTintColor by lazy {
        getColor(R.color.homework_list_button_tint_normal)
    }

    private val selectedTintColor by lazy {
        getColor(R.color.homework_list_button_tint_selected)
    }

    fun animateButtonTint(button: MaterialButton, targetColor: Int) {
        // Without a tint list there is no start color, so the button is left unchanged.
        val fromColor = button.backgroundTintList?.defaultColor ?: return
        if (fromColor != targetColor) {
            // Animate only while the fragment is at least started; otherwise jump straight to the
            // target color.
            if (lifecycle.currentState >= Lifecycle.State.STARTED) {
                val colorAnimator = ValueAnimator.ofArgb(fromColor, targetColor).apply {
                    addUpdateListener { button.backgroundTintList = ColorStateList.valueOf(it.animatedValue as Int) }
                    duration = 300L
                }
                colorAnimator.start()
            } else {
                button.setBackgroundTintList(ColorStateList.valueOf(targetColor))
            }
        }
    }

    fun updateButtonTints(tab: ListTab) {
        when (tab) {
            ListTab.LIST_PENDING -> {
                animateButtonTint(binding.buttonPending, selectedTintColor)
                animateButtonTint(binding.buttonDone, normalTintColor)
            }
            ListTab.LIST -> {
                animateButtonTint(binding.buttonPending, normalTintColor)
                animateButtonTint(binding.buttonDone, selectedTintColor)
            }
        }
    }

    fun showTab(tab: ListTab) {
        // Reselecting the shown tab does nothing, so no transaction or tint animation runs.
        if (currentTab == tab) return

        childFragmentManager.commit {
            setCustomAnimations(R.anim.fragment_fade_enter, R.anim.fragment_fade_exit)

            // Detach the shown tab, then re-attach the requested one or add it on first use
            val currentFragment = childFragmentManager.findFragmentByTag(currentTab?.name)
            if (currentFragment != null) {
                detach(currentFragment)
            }

            val existingFragment = childFragmentManager.findFragmentByTag(tab.name)
            if (existingFragment != null) {
                attach(existingFragment)
            } else {
                val fragmentToAdd = when (tab) {
                    ListTab.LIST_PENDING -> HomeworkListPendingFragment()
                    ListTab.LIST -> HomeworkListFragment()
                }

                add(R.id.fragment, fragmentToAdd, tab.name)
            }

            // This is set inside the commit block, which runs before the transaction is committed.
            currentTab = tab
        }

        updateButtonTints(tab)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A fresh start leaves currentTab null, so onViewCreated shows the pending tab.
        if (savedInstanceState == null) return

        currentTab = ListTab.valueOf(BundleUtils.getRequiredString(savedInstanceState, "currentFragmentName"))
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The tab is stored by name, and onCreate reads it back with valueOf.
        outState.putString("currentFragmentName", currentTab?.name)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This is paired with startPostponedEnterTransition after layout, so the transition starts
        // only once the views are measured.
        postponeEnterTransition()

        val tab = currentTab
        // After recreation the child fragment manager has already restored the tab fragments, so
        // only the tints need syncing.
        if (tab == null) {
            showTab(ListTab.LIST_PENDING)
        } else {
            updateButtonTints(tab)
        }

        binding.buttonPending.setOnClickListener { showTab(ListTab.LIST_PENDING) }
        binding.buttonDone.setOnClickListener { showTab(ListTab.LIST) }

        binding.root.doOnLayout {
            startPostponedEnterTransition()
        }
    }

    enum class ListTab {

        LIST_PENDING, LIST
    }
}
