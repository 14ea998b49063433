/*
 * Shows a recycler list of decks, each drawn either as an illustrated card with a linear progress
 * bar or as a plain card with a circular progress view, depending on whether the deck has an
 * illustration image. The diff callbacks decide when a row is rebound, and getChangePayload tags a
 * rebind as PERCENT when only the progress value moved. bind then animates the progress from the
 * old item carried in the payload's tag instead of redrawing it. Rows for closed decks, and every
 * row while highlightEnabled is false, get the muted colours.
 */
package app.deck.list

import android.animation.Animator
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.graphics.toColorInt
import androidx.recyclerview.widget.RecyclerView
import com.synoza.fassaha.R
import com.synoza.fassaha.databinding.ItemDeckBinding
import com.synoza.models.branchesTree.DeckList
import app.audio.DiffRecyclerAdapter
import app.audio.ItemViewHolder
import app.audio.TaggedFields
import com.bumptech.glide.Glide
import ui.helpers.animateProgressChange
import ui.helpers.updateProgressView
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

class DeckListAdapter(
    context: Context,
    private val onDeckClick: (DeckList) -> Unit,
    var highlightEnabled: Boolean
) : DiffRecyclerAdapter<DeckList>(emptyList()) {

    /**
     * Colours are resolved lazily on first bind, so the context passed to the constructor is
     * captured until then.
     */
    private val primaryTextColor by lazy { ContextCompat.getColor(context, R.color.colorTextPrimary) }
    private val secondaryTextColor by lazy { "#7A8B97".toColorInt() }
    private val trackColor by lazy { "#33DCDCDC".toColorInt() }
    private val pointerColor by lazy { "#DCDCDC".toColorInt() }


    /**
     * Both progress views are disabled once at inflation, before any bind, and no bind path
     * re-enables them.
     */
    override fun onCreateViewHolder(parent: ViewGroup,
        viewType: Int
    ): ItemViewHolder<DeckList> = DeckViewHolder(ItemDeckBinding.inflate(LayoutInflater.from(parent.context), parent, false)).apply {
        binding.progressBarLinear.isEnabled = false
        binding.circle.isEnabled = false
    }

    /**
     * Only these four values count as a content change; a change to any other DeckList field
     * leaves the row unbound.
     */
    override fun areContentsTheSame(old: DeckList, new: DeckList): Boolean =
        old.name == new.name && old.open == new.open && old.exam?.status == new.exam?.status && old.percent == new.percent

    override fun areItemsTheSame(old: DeckList, new: DeckList): Boolean = old.id == new.id

    /**
     * The result is empty unless the percent differs, for example 40 to 65 gives [PERCENT], which
     * bind reads to pick animation over a plain redraw.
     */
    override fun getChangePayload(old: DeckList, new: DeckList): List<Any> {
        val payload = ArrayList<Any>()
        if (old.percent != new.percent) {
            payload.add(ProgressStyle.PERCENT)
        }
        return payload
    }


    inner class DeckViewHolder(
        val binding: ItemDeckBinding
    ) : ItemViewHolder<DeckList>(binding.root) {

        /**
         * Held so the next bind of this recycled holder can cancel a running progress animation
         * before it writes stale values.
         */
        private var progressAnimator: Animator? = null
        // The track colour the circle starts with, restored for open decks after a closed one.
        private val openTrackColor = binding.circle.circleColor

        override fun bind(
            item: DeckList,
            fields: TaggedFields<DeckList>?
        ) {

            item.illustrationImage?.let {

                // Cancelled first so an animation started for the previous item cannot keep
                // driving this row's bar.
                progressAnimator?.cancel()

                binding.layoutCardWithIllustration.visibility = View.VISIBLE
                binding.layoutCard.visibility = View.GONE


                (item.illustrationImage?.url)?.let {
                    Glide.with(binding.backgroundImageVar2).load(it)
                        .transform(CenterCrop(), RoundedCorners(21))
                        .into(binding.backgroundImageVar2)
                }

                binding.debugImageCheck.visibility = View.GONE

                binding.textName.text = item.name


                // A null fields means a full bind, so the bar is set directly; with a PERCENT
                // payload it animates from the old item in the tag; any other payload leaves the
                // progress as it is.
                if (fields == null) {
                    binding.progressBarLinear.updateProgressView(
                        text = binding.textProgressIl,
                        progress = item.percent,
                        examMode = item.exam
                    )
                } else if (fields.fields.contains(ProgressStyle.PERCENT)) {
                    progressAnimator = binding.progressBarLinear.animateProgressChange(
                        text = binding.textProgressIl,
                        oldItem = fields.tag as DeckList,
                        newItem = item
                    )
                }

                // The else branch only runs when the deck is open and highlighting is on, so its
                // item.open check always holds there.
                if (!item.open || !highlightEnabled) {

                    binding.textName.setTextColor(secondaryTextColor)

                } else if (item.open) {

                    binding.textName.setTextColor(primaryTextColor)
                }

                binding.layoutCardWithIllustration.setOnClickListener {
                    // The position is read when the click happens and the item is fetched from the
                    // adapter's current list, so a row that has moved reports its new item; clicks
                    // during removal, at NO_POSITION, are dropped.
                    if (bindingAdapterPosition != RecyclerView.NO_POSITION) onDeckClick(getItem(bindingAdapterPosition))
                }

                // Returns early so the plain-card setup below never runs for illustrated decks.
                return
            }

            progressAnimator?.cancel()

            binding.layoutCardWithIllustration.visibility = View.GONE
            binding.layoutCard.visibility = View.VISIBLE

            binding.debugImageCheck.visibility = View.GONE

            binding.textName.text = item.name

            if (fields == null) {
                binding.circle.updateProgressView(
                    text = binding.textProgress,
                    progress = item.percent,
                    examMode = item.exam
                )
            } else if (fields.fields.contains(ProgressStyle.PERCENT)) {
                progressAnimator = binding.circle.animateProgressChange(
                    text = binding.textProgress,
                    oldItem = fields.tag as DeckList,
                    newItem = item
                )
            }

            // Closed or unhighlighted decks paint both the circle track and its progress in the
            // same track colour; the open branch restores only the track colour.
            if (!item.open || !highlightEnabled) {

                binding.textProgress.setTextColor(secondaryTextColor)

                binding.textName.setTextColor(secondaryTextColor)

                binding.circle.apply {
                    setCircleColor(trackColor)
                    setCircleProgressColor(trackColor)
                    pointerColor = this@DeckListAdapter.pointerColor
                }

            } else if (item.open) {

                binding.circle.setCircleColor(openTrackColor)
                binding.textProgress.setTextColor(primaryTextColor)

                binding.textName.setTextColor(primaryTextColor)
            }


            binding.layoutCard.setOnClickListener {
                if (bindingAdapterPosition != RecyclerView.NO_POSITION) onDeckClick(getItem(bindingAdapterPosition))
            }
        }
    }

    /**
     * Payload marker shared by getChangePayload and bind.
     */
    enum class ProgressStyle { PERCENT }
}
