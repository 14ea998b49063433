/*
 * Abstract data fragment nested inside a learn screen; it delegates back navigation to its parent
 * and clears subclass views once its view is destroyed.
 */
package app.ui.base

import android.view.View
import androidx.annotation.LayoutRes
import app.ui.screen.DataFragment as BaseDataFragment
import app.ui.screen.BaseFragment
import com.synoza.ui.learn.LearnScreen
import com.synoza.utils.extensions.findHostFragment

abstract class BaseLearnFragment<T>(@LayoutRes layoutRes: Int) : BaseDataFragment<T>(layoutRes) {
    private val viewCache = mutableMapOf<Int, View>()
    /**
     * Fails at runtime unless the parent fragment is a BaseFragment.
     */
    override fun navigateBackOrFinish() {
        (this.parentFragment as BaseFragment).navigateBackOrFinish()
    }
    /**
     * Fails at runtime unless findHostFragment returns a LearnScreen.
     */
    fun getLearnScreen(): LearnScreen {
        return this.findHostFragment() as LearnScreen
    }
    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }
    abstract override fun clearViews()
}
