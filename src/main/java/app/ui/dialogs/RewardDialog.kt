/*
 * Shows one of two celebration layouts, chosen by the public constructor. One is a large reward
 * with an item list. The other is a level-up screen with the level image, the user's name and the
 * counts of learned phrases and words. Both constructors go through the private one, which hands
 * the layout to BaseDialog and records layoutMode and the completion callback. Each fills its
 * views after the base class has already shown the dialog, and each wires its button to the fading
 * dismiss. The callback runs from onDismissed, that is, only when the dismissal finishes while the
 * lifecycle is at least CREATED.
 */
package app.ui.dialogs

import android.content.Context
import android.graphics.RectF
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.synoza.fassaha.R
import com.synoza.models.Counts
import com.synoza.models.LargeReward
import com.synoza.models.NavigationChange
import com.synoza.models.NextLevelReward
import com.synoza.models.UserInfo
import com.synoza.views.GlideImageView
import nl.dionsegijn.konfetti.KonfettiView
import ui.helpers.dpToPx
import ui.helpers.spToPx

/**
 * layoutMode is 0 for the large-reward layout and 1 for the level-up layout. onOk is null only
 * when a large-reward caller passes none.
 */
class RewardDialog private constructor(context: Context, lifecycle: Lifecycle, @LayoutRes layoutRes: Int, private var layoutMode: Int, private val onOk: (() -> Unit)?) : KonfettiDialog(context, lifecycle, layoutRes) {

    constructor(context: Context, lifecycle: Lifecycle, reward: LargeReward, onOk: (() -> Unit)? = null) : this(context, lifecycle, R.layout.dialog_large_reward, 0, onOk) {
        // Without a title, the title view is hidden and the list gets 10dp top and bottom margins
        // in its place.
        if (reward.title.isNotEmpty()) {
            findViewById<TextView>(R.id.textTitle).apply {
                text = reward.title
            }
        } else {
            findViewById<TextView>(R.id.textTitle).visibility = View.GONE
            findViewById<RecyclerView>(R.id.recyclerItems).apply {
                (layoutParams as ViewGroup.MarginLayoutParams).apply {
                    topMargin = context.dpToPx(10)
                    bottomMargin = context.dpToPx(10)
                    // Assigning the edited params back to the RecyclerView makes it request a
                    // layout with the new margins.
                    layoutParams = this
                }
            }
        }
        if (reward.showConfetti) {
            findViewById<KonfettiView>(R.id.konfettiView).post {
                val konfettiView = findViewById<KonfettiView>(R.id.konfettiView)
                showConfetti(konfettiView, RectF(-context.spToPx(10f), context.spToPx(20f), konfettiView.width + context.spToPx(10f), konfettiView.height / 1.5f))
            }
        } else {
            // With the view GONE, showConfetti is never called for this dialog.
            findViewById<KonfettiView>(R.id.konfettiView).visibility = View.GONE
        }
        findViewById<RecyclerView>(R.id.recyclerItems).apply {
            this.adapter = LargeRewardAdapter(reward.items)
        }
        // Only CHANGE_TAB changes the button label. Any other nextAction keeps the layout's text.
        if (reward.nextAction == NavigationChange.CHANGE_TAB) {
            findViewById<MaterialButton>(R.id.buttonNext).setText(R.string.rewards_large_next)
        }
        // The listener calls dismiss(null), so onOk runs later from onDismissed and not directly
        // from the click.
        findViewById<MaterialButton>(R.id.buttonNext).setOnClickListener(DismissClickListener(this))
    }

    constructor(context: Context, lifecycle: Lifecycle, reward: NextLevelReward, userInfo: UserInfo, counts: Counts, onClickOk: () -> Unit, onShare: (RewardDialog) -> Unit) : this(context, lifecycle, R.layout.dialog_levels_reward, 1, onClickOk) {
        findViewById<KonfettiView>(R.id.konfettiView).post {
            val konfettiView = findViewById<KonfettiView>(R.id.konfettiView)
            // Same area as the large reward's confetti, except that the bottom edge is at half the
            // height. For example, a height of 900 gives 450.
            showConfetti(konfettiView, RectF(-context.spToPx(10f), context.spToPx(20f), konfettiView.width + context.spToPx(10f), konfettiView.height / 2f))
        }
        findViewById<GlideImageView>(R.id.imageReward).apply {
            this.load(reward.levelRewardImage.url, null)
        }
        findViewById<TextView>(R.id.textBravo).text = context.getString(R.string.rewards_levels_bravo, userInfo.userName)
        findViewById<TextView>(R.id.textCountPhrases).text = counts.phrases.count.toString()
        // getQuantityString picks the locale's plural form for the count, so a count of 1 and a
        // count of 5 can produce different titles.
        findViewById<TextView>(R.id.textCountPhrasesTitle).text = context.resources.getQuantityString(R.plurals.words_learned_phrases, counts.phrases.count)
        findViewById<TextView>(R.id.textCountWords).text = counts.words.count.toString()
        findViewById<TextView>(R.id.textCountWordsTitle).text = context.resources.getQuantityString(R.plurals.words_learned_words, counts.words.count)
        findViewById<TextView>(R.id.textLevelName).text = reward.levelName
        findViewById<MaterialButton>(R.id.buttonOk).setOnClickListener {
            dismiss(null)
        }
        findViewById<MaterialButton>(R.id.buttonShare).setOnClickListener {
            // The dialog itself is passed to the share callback, and nothing here closes it.
            onShare(this)
        }
    }

    override fun getContentView(): View {
        return when (layoutMode) {
            0 -> findViewById<View>(R.id.layoutContent)
            else -> findViewById<View>(R.id.layoutContent)
        }
    }

    override fun onDismissed() {
        when (layoutMode) {
            // Mode 1 comes only from the level-up constructor, whose onClickOk parameter is
            // non-null, so the !! holds. In mode 0 a null onOk is simply skipped.
            0 -> onOk?.invoke()
            else -> onOk!!.invoke()
        }
    }
}
