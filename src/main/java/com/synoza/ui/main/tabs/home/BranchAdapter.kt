/*
 * Binds Branch items into home-screen cards and picks one of two layouts per item: an illustrated
 * card when the branch has an illustration image, otherwise a fallback card. The diff callbacks
 * match items by id, compare every displayed field, and report a PERCENT payload when the
 * percentage changed. The view holder uses that payload to animate the progress bar from the
 * payload's tagged percent to the new one, rather than setting it directly. Both bind paths cancel
 * any running progress animation first, and showProgress is read at each bind.
 */
package com.synoza.ui.main.tabs.home

import android.animation.Animator
import android.animation.ValueAnimator
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.RecyclerView
import app.audio.DiffRecyclerAdapter
import app.audio.ItemViewHolder
import app.audio.TaggedFields
import app.binding.ItemBranchHomeBinding
import androidx.core.graphics.toColorInt as toColor
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.synoza.models.branchesTree.Branch
import kotlin.math.roundToInt

/**
 * showProgress is mutable but only read inside bind, so a new value reaches a row only when that
 * row is bound again.
 */
class BranchAdapter(
    val onItemClick: (Branch) -> Unit,
    var showProgress: Boolean,
) : DiffRecyclerAdapter<Branch>(emptyList()) {
    /**
     * Marker placed in change payloads so a rebind can tell that only the percentage moved and
     * animate it.
     */
    enum class BranchChange {
        PERCENT
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ItemViewHolder<Branch> {
        val viewHolder = BranchViewHolder(
            ItemBranchHomeBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )
        // The listener is attached once per holder and looks up the position at click time, so a
        // recycled holder reports its current item. Clicks are ignored while the position is
        // NO_POSITION, for example during a pending removal.
        viewHolder.itemView.setOnClickListener {
            val position = viewHolder.bindingAdapterPosition
            if (position != RecyclerView.NO_POSITION) {
                onItemClick(items[position])
            }
        }
        return viewHolder
    }

    /**
     * Called only for items with equal ids. Any difference in these fields causes a rebind, and a
     * percent difference also produces a payload.
     */
    override fun areContentsTheSame(old: Branch, new: Branch): Boolean {
        return old.run {
            this.name == new.name &&
                    this.description == new.description &&
                    this.levelName == new.levelName &&
                    this.learned == new.learned &&
                    this.open == new.open &&
                    this.color == new.color &&
                    this.illustrationImage == new.illustrationImage &&
                    this.price == new.price &&
                    this.purchased == new.purchased &&
                    this.percent == new.percent
        }
    }

    override fun areItemsTheSame(old: Branch, new: Branch): Boolean {
        return old.id == new.id
    }

    /**
     * Only a percent change adds an entry. Changes to any other compared field give an empty list.
     */
    override fun getChangePayload(old: Branch, new: Branch): List<Any> {
        val changes = ArrayList<Any>()
        if (old.percent != new.percent)
            changes.add(BranchChange.PERCENT)
        return changes
    }

    inner class BranchViewHolder(
        val binding: ItemBranchHomeBinding
    ) : ItemViewHolder<Branch>(binding.root) {

        /**
         * Keeps the last started animator so the next bind can cancel it. Without this, an old
         * animation would keep writing its values into a holder reused for another branch.
         */
        var progressAnimator: Animator? = null


        override fun bind(item: Branch, payload: TaggedFields<Branch>?) {
            val backgroundImage = item.illustrationImage

            if (backgroundImage != null) {
                progressAnimator?.cancel()

                binding.run {
                    branchView.visibility = View.GONE
                    branchViewVar2.visibility = View.VISIBLE

                    (textNameVar2.background as GradientDrawable).setColor(item.color.toColor())
                    textNameVar2.text = item.name

                    item.illustrationImage?.url?.let { url->
                        Glide.with(backgroundImageVar2)
                            .asBitmap()
                            .load(url)
                            .transform(CenterCrop(), GranularRoundedCorners(0f, 0f, 21f, 21f))
                            .into(backgroundImageVar2)
                    }
                    debugImageCheckVar2.visibility = View.GONE

                    // A branch that is open while showProgress is false still shows the lock.
                    // INVISIBLE keeps the progress layout's space in the card, unlike GONE.
                    if (item.open && showProgress) {
                        if (item.open) {
                            layoutProgressVar2.visibility = View.VISIBLE
                            imageLockVar2.visibility = View.GONE
                        }
                    } else {
                        layoutProgressVar2.visibility = View.INVISIBLE
                        imageLockVar2.visibility = View.VISIBLE
                    }

                    // Open branches get 0.8, all others 1
                    layoutProgressVar2.updateLayoutParams<ConstraintLayout.LayoutParams> {
                        matchConstraintPercentWidth = if (item.open) 0.8f else 1f
                    }

                    // A null payload is a full bind, so the percent is set at once. With a PERCENT
                    // payload the bar animates only when the values differ. For example, a tag of
                    // 40 and an item of 65 animates 40 to 65. Equal values leave the bar as it is.
                    if (payload == null) {
                        setProgressPercent(indicatorPercentVar2, textPercentVar2, item.percent)
                    } else if (BranchChange.PERCENT in payload.fields) {
                        if (payload.tag.percent != item.percent) {
                            progressAnimator = startProgressAnimation(
                                percentIndicator = indicatorPercentVar2,
                                percentText = textPercentVar2,
                                start = payload.tag.percent,
                                end = item.percent
                            )
                        }

                    }
                }
            } else {
                bindFallback(item, payload)
            }
        }

        /**
         * Starts the animator before returning it. Each frame rounds the current value through
         * setProgressPercent, so the text and bar stay in step over the 1000 ms run.
         */
        fun startProgressAnimation(
            percentIndicator: LinearProgressIndicator,
            percentText: TextView,
            start: Float,
            end: Float,
        ): Animator {
            return ValueAnimator.ofFloat(start, end).apply {
                addUpdateListener { animator ->
                    setProgressPercent(percentIndicator, percentText, animator.animatedValue as Float)
                }
                interpolator = FastOutSlowInInterpolator()
                duration = 1000L
                start()
            }
        }

        /**
         * Used when the branch has no illustration image. In that case the url block below cannot
         * run, so the else path sets black text and the name.
         */
        fun bindFallback(item: Branch, payload: TaggedFields<Branch>?) {
            progressAnimator?.cancel()

            binding.run {
                branchView.visibility = View.VISIBLE
                branchViewVar2.visibility = View.GONE

                (textLevelName.background as GradientDrawable).setColor(item.color.toColor())
                textLevelName.text = item.levelName

                debugImageCheck.visibility = View.GONE

                // When a url exists, the image sits behind the text, so the text is white. This
                // path does not set textName's text.
                item.illustrationImage?.url?.let {
                    backgroundImage.visibility = View.VISIBLE
                    Glide.with(backgroundImage)
                        .asBitmap()
                        .load(it)
                        .transform(CenterCrop(), GranularRoundedCorners(0f, 0f, 21f, 21f))
                        .into(backgroundImage)

                    textPercent.setTextColor(Color.WHITE)
                    textName.setTextColor(Color.WHITE)
                } ?: run {
                    backgroundImage.visibility = View.GONE
                    textPercent.setTextColor(Color.BLACK)
                    textName.setTextColor(Color.BLACK)
                    textName.text = item.name
                }

                if (item.open && showProgress) {
                    if (item.open) {
                        layoutProgress.visibility = View.VISIBLE
                        imageLock.visibility = View.GONE
                    }
                } else {
                    layoutProgress.visibility = View.INVISIBLE
                    imageLock.visibility = View.VISIBLE
                }

                // Open branches get 0.8, all others 1
                layoutProgress.updateLayoutParams<ConstraintLayout.LayoutParams> {
                    matchConstraintPercentWidth = if (item.open) 0.8f else 1f
                }

                if (payload == null) {
                    setProgressPercent(indicatorPercent, textPercent, item.percent)
                } else if (BranchChange.PERCENT in payload.fields) {
                    // Unlike the illustrated path, this path starts an animation even when the
                    // tagged percent equals the new one.
                    progressAnimator = startProgressAnimation(
                        percentIndicator = indicatorPercent,
                        percentText = textPercent,
                        start = payload.tag.percent,
                        end = item.percent
                    )
                }
            }
        }

        fun setProgressPercent(
            percentIndicator: LinearProgressIndicator,
            percentText: TextView,
            value: Float,
        ) {
            // Both outputs use the same rounded value, so 42.5f shows "43%" and a progress of 43.
            percentText.text = value.roundToInt().toString().plus("%")
            percentIndicator.progress = value.roundToInt()
        }
    }
}
