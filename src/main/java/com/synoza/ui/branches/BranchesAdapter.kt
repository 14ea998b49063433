/*
 * Supplies a horizontal list of branch cards to a RecyclerView, inflating each card, binding its
 * views and drawing its progress. Each Branch is drawn in one of two layouts in the same card: an
 * illustrated variant when it has an illustration image, or a plain one with a level label
 * otherwise. The diff callbacks decide when a card is rebound and attach a PERCENT marker when
 * only progress moved. The holder then animates the percent from the old Branch to the new one.
 * The adapter-wide showProgress flag is read on every bind, so changing it only affects cards
 * bound afterwards.
 */
package com.synoza.ui.branches

import android.animation.Animator
import android.animation.ValueAnimator
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.interpolator.view.animation.FastOutSlowInInterpolator as SmoothInterpolator
import app.audio.DiffRecyclerAdapter
import app.audio.ItemViewHolder
import app.audio.TaggedFields
import app.binding.ItemBranchBinding
import androidx.core.graphics.toColorInt as parseColor
import androidx.viewbinding.ViewBindings as ViewLookup
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.synoza.fassaha.R
import com.synoza.models.branchesTree.Branch
import com.synoza.views.AspectRatioFrameLayout
import com.bumptech.glide.load.resource.bitmap.CenterCrop as CropTransformation
import kotlin.math.roundToInt as toRoundedInt

/**
 * onBranchClick receives the clicked Branch and its adapter position; showProgress is mutable and
 * consulted by every bind to decide whether open branches show their progress bar.
 */
class BranchesAdapter(
    val onBranchClick: (Branch, position: Int) -> Unit,
    var showProgress: Boolean,
) : DiffRecyclerAdapter<Branch>(emptyList()) {

    /**
     * Builds the view binding by hand, looking up each child view and failing with the resource
     * name of the first one that is missing.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BranchesAdapter.BranchViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_branch, parent, false)

        // id of the view being looked up, reported if it is missing
        var missingId = R.id.backgroundImageVar2
        // Any null lookup leaves this labelled block early and falls through to the throw below;
        // the successful path returns from the function inside the block, so the throw is reached
        // only on failure.
        run findViews@{
            val backgroundImageVar2 = ViewLookup.findChildViewById<View>(view, R.id.backgroundImageVar2) as ImageView?
                ?: return@findViews
            missingId = R.id.branchView
            val branchView = ViewLookup.findChildViewById<View>(view, R.id.branchView) as ConstraintLayout?
                ?: return@findViews
            missingId = R.id.branchViewVar2
            val branchViewVar2 = ViewLookup.findChildViewById<View>(view, R.id.branchViewVar2) as ConstraintLayout?
                ?: return@findViews
            missingId = R.id.debugImageCheck
            val debugImageCheck = ViewLookup.findChildViewById<View>(view, R.id.debugImageCheck) as ImageView?
                ?: return@findViews
            missingId = R.id.debugImageCheckVar2
            val debugImageCheckVar2 = ViewLookup.findChildViewById<View>(view, R.id.debugImageCheckVar2) as ImageView?
                ?: return@findViews
            missingId = R.id.imageLock
            val imageLock = ViewLookup.findChildViewById<View>(view, R.id.imageLock) as ImageView?
                ?: return@findViews
            missingId = R.id.imageLockVar2
            val imageLockVar2 = ViewLookup.findChildViewById<View>(view, R.id.imageLockVar2) as ImageView?
                ?: return@findViews
            missingId = R.id.indicatorPercent
            val indicatorPercent = ViewLookup.findChildViewById<View>(view, R.id.indicatorPercent) as LinearProgressIndicator?
                ?: return@findViews
            missingId = R.id.indicatorPercentVar2
            val indicatorPercentVar2 = ViewLookup.findChildViewById<View>(view, R.id.indicatorPercentVar2) as LinearProgressIndicator?
                ?: return@findViews
            missingId = R.id.layoutProgress
            val layoutProgress = ViewLookup.findChildViewById<View>(view, R.id.layoutProgress) as LinearLayout?
                ?: return@findViews
            missingId = R.id.layoutProgressVar2
            val layoutProgressVar2 = ViewLookup.findChildViewById<View>(view, R.id.layoutProgressVar2) as LinearLayout?
                ?: return@findViews
            missingId = R.id.textLevelName
            val textLevelName = ViewLookup.findChildViewById<View>(view, R.id.textLevelName) as TextView?
                ?: return@findViews
            missingId = R.id.textName
            val textName = ViewLookup.findChildViewById<View>(view, R.id.textName) as TextView?
                ?: return@findViews
            missingId = R.id.textNameVar2
            val textNameVar2 = ViewLookup.findChildViewById<View>(view, R.id.textNameVar2) as TextView?
                ?: return@findViews
            missingId = R.id.textPercent
            val textPercent = ViewLookup.findChildViewById<View>(view, R.id.textPercent) as TextView?
                ?: return@findViews
            missingId = R.id.textPercentVar2
            val textPercentVar2 = ViewLookup.findChildViewById<View>(view, R.id.textPercentVar2) as TextView?
                ?: return@findViews

            val binding = ItemBranchBinding(
                view as AspectRatioFrameLayout,
                backgroundImageVar2,
                branchView,
                branchViewVar2,
                debugImageCheck,
                debugImageCheckVar2,
                imageLock,
                imageLockVar2,
                indicatorPercent,
                indicatorPercentVar2,
                layoutProgress,
                layoutProgressVar2,
                textLevelName,
                textName,
                textNameVar2,
                textPercent,
                textPercentVar2,
            )

            (binding.root.layoutParams as ViewGroup.LayoutParams).apply {
                // Sizes each card to the parent's measured width divided by 3.5, e.g. a 1080 px
                // wide parent gives 308.57, rounded to 309 px per card, so three and a half cards
                // fit across.
                this.width = (parent.measuredWidth / 3.5f).toRoundedInt()
                binding.root.layoutParams = this
            }

            return BranchViewHolder(binding).apply {
                this.itemView.setOnClickListener {
                    // The position is NO_POSITION while the item is being removed or not yet laid
                    // out; indexing items with it would throw, so such clicks are dropped.
                    if (bindingAdapterPosition != RecyclerView.NO_POSITION) onBranchClick(items[bindingAdapterPosition], bindingAdapterPosition)
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    /**
     * Compares every displayed field except id, which areItemsTheSame already matches; any
     * difference triggers a rebind of the card.
     */
    override fun areContentsTheSame(old: Branch, new: Branch): Boolean {
        return old.name == new.name &&
                old.description == new.description &&
                old.levelName == new.levelName &&
                old.learned == new.learned &&
                old.open == new.open &&
                old.color == new.color &&
                old.price == new.price &&
                old.purchased == new.purchased &&
                old.percent == new.percent
    }

    override fun areItemsTheSame(old: Branch, new: Branch): Boolean {
        return old.id == new.id
    }

    /**
     * Produces PERCENT only when the percent differs and an empty list otherwise, so the holder
     * can tell a progress-only change apart.
     */
    override fun getChangePayload(old: Branch, new: Branch): List<ChangePayload> {
        val payload = mutableListOf<ChangePayload>()
        if (old.percent != new.percent) {
            payload.add(ChangePayload.PERCENT)
        }

        return payload
    }

    inner class BranchViewHolder(val binding: ItemBranchBinding) : ItemViewHolder<Branch>(binding.root) {
        /**
         * Holds the running progress animation so a later bind can cancel it before the recycled
         * views are reused.
         */
        var animator: Animator? = null
        /**
         * Picks the illustrated layout when illustrationImage is non-null and the plain layout
         * otherwise, hiding the other; both branches follow the same steps on their own set of
         * views.
         */
        override fun bind(item: Branch, payload: TaggedFields<Branch>?) {
            item.illustrationImage?.let {
                // Cancelled first so an animation started for a previous item cannot keep writing
                // percent text into this reused card.
                animator?.cancel()
                binding.branchView.visibility = View.GONE
                binding.branchViewVar2.visibility = View.VISIBLE

                (binding.textNameVar2.background as GradientDrawable).setColor(item.color.parseColor())


                binding.textNameVar2.text = item.name
                // Centre-crops the image before rounding only the two bottom corners by 21 px, so
                // the rounding applies to the cropped edges.
                item.illustrationImage?.url?.let { imageUrl ->
                    Glide.with(binding.backgroundImageVar2)
                        .load(imageUrl)
                        .transform(
                                CropTransformation(),
                                GranularRoundedCorners(0f, 0f, 21f, 21f),
                        )
                        .into(binding.backgroundImageVar2)
                }


                binding.debugImageCheckVar2.visibility = View.GONE

                // Progress is shown only for an open branch while showProgress is set; in every
                // other case the lock icon appears instead.
                if (item.open && this@BranchesAdapter.showProgress) {
                    binding.layoutProgressVar2.apply {
                        this.visibility = View.VISIBLE
                        binding.imageLockVar2.visibility = View.GONE
                    }
                } else {
                    binding.layoutProgressVar2.apply {
                        // INVISIBLE rather than GONE keeps the progress row's space so the
                        // constrained layout does not shift when a branch is locked.
                        this.visibility = View.INVISIBLE
                        binding.imageLockVar2.visibility = View.VISIBLE
                    }
                }

                binding.layoutProgressVar2.layoutParams = (binding.layoutProgressVar2.layoutParams as ConstraintLayout.LayoutParams).apply {
                    // An open branch sits the progress row at 80% down its constraint range; a
                    // locked one pins it to the bottom at 1.
                    this.verticalBias = if (item.open) 0.8f else 1f
                }

                // A full bind sets the percent immediately; a payload bind animates only when
                // PERCENT is flagged and the old Branch held in the payload tag really differs.
                // Otherwise the percent views keep their current values.
                if (payload == null) {
                    showPercent(binding.indicatorPercentVar2, binding.textPercentVar2, item.percent)
                } else if (payload.fields.contains(ChangePayload.PERCENT) && (payload.tag as Branch).percent != item.percent) {
                    val oldData = payload.tag as Branch
                    // E.g. an old percent of 40 and a new one of 75 animate the bar and text from
                    // "40%" to "75%".
                    animator = animateProgress(binding.indicatorPercentVar2, binding.textPercentVar2, oldData.percent, item.percent)
                }
            } ?: kotlin.run {
                // Plain layout used when the branch has no illustration; it shows the level name
                // instead of a background image.
                animator?.cancel()
                binding.branchView.visibility = View.VISIBLE
                binding.branchViewVar2.visibility = View.GONE
                (binding.textLevelName.background as GradientDrawable).setColor(item.color.parseColor())
                binding.textName.text = item.name
                binding.textLevelName.text = item.levelName

                binding.debugImageCheck.visibility = View.GONE

                if (item.open && this@BranchesAdapter.showProgress) {
                    binding.layoutProgress.apply {
                        this.visibility = View.VISIBLE
                        binding.imageLock.visibility = View.GONE
                    }
                } else {
                    binding.layoutProgress.apply {
                        this.visibility = View.INVISIBLE
                        binding.imageLock.visibility = View.VISIBLE
                    }
                }

                // Same bias rule as the illustrated layout: 0.8 when open, 1 when locked.
                binding.layoutProgress.layoutParams = (binding.layoutProgress.layoutParams as ConstraintLayout.LayoutParams).apply {
                    this.verticalBias = if (item.open) 0.8f else 1f
                }

                if (payload == null) {
                    showPercent(binding.indicatorPercent, binding.textPercent, item.percent)
                } else if (payload.fields.contains(ChangePayload.PERCENT) && (payload.tag as Branch).percent != item.percent) {
                    val oldData = payload.tag as Branch
                    animator = animateProgress(binding.indicatorPercent, binding.textPercent, oldData.percent, item.percent)
                }
            }
        }

        /**
         * Starts the animation immediately and returns it so bind can store it and cancel it on
         * the next bind. Each frame passes the interpolated value to showPercent over one second
         * with a fast-out-slow-in curve.
         */
        fun animateProgress(indicator: LinearProgressIndicator, textView: TextView, old: Float, new: Float)
                : Animator {
            val animator = ValueAnimator.ofFloat(old, new)
            animator.addUpdateListener {
                    showPercent(indicator, textView, it.animatedValue as Float)
            }
            animator.interpolator = SmoothInterpolator()
            animator.duration = 1000
            animator.start()
            return animator
        }

        /**
         * Rounds once for both views, e.g. 42.5f becomes 43 and shows "43%"; roundToInt throws on
         * NaN.
         */
        fun showPercent(indicator: LinearProgressIndicator, textView: TextView, percent: Float) {
            textView.text = "${percent.toRoundedInt()}%"
            indicator.progress = percent.toRoundedInt()
        }
    }

    /**
     * Marker placed in the diff payload to say that only the percent changed, letting bind animate
     * instead of redrawing the whole card.
     */
    enum class ChangePayload {
        PERCENT
    }
}
