/*
 * Shows offers as cards built from item_offer, each with a price, an optional struck-through old
 * price and discount badge, a title, a description, an image and a buy button. onCreateViewHolder
 * inflates the layout, looks up each child view and packs them into a shared ProgressCardBinding,
 * which the private extension properties at the bottom read back under their layout names.
 * OfferViewHolder.bind fills those views from one Offer and wires the buy button to an
 * OfferBuyClickListener, which calls the onBuyOfferClick callback passed in through the adapter.
 * Rows are matched by offer id and compared by equality.
 */
package app.offers

import app.audio.TaggedFields as BindPayload
import app.audio.ItemViewHolder
import app.audio.DiffRecyclerAdapter as ItemsAdapter
import android.content.Context
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.synoza.fassaha.R
import com.synoza.models.subjects.Offer
import com.synoza.views.BadgeTextView
import com.synoza.views.GlideImageView
import app.binding.ProgressCardBinding
import format.toFixed
import androidx.viewbinding.ViewBindings as ViewFinder
import androidx.core.content.ContextCompat as AndroidCompat

/**
 * context is handed to every holder for loading the discount corner drawable, and onBuyOfferClick
 * is the one callback that all buy buttons report to.
 */
class OffersAdapter(
    val context: Context,
    val onBuyOfferClick: (Offer) -> Unit
) : ItemsAdapter<Offer>(emptyList()) {

    class OfferViewHolder(
        val binding: ProgressCardBinding,
        val onBuyOfferClick: (Offer) -> Unit,
        val context: Context
    ) : ItemViewHolder<Offer>(binding.root) {

        /**
         * Holders are reused, so each bind rewrites text, visibility and background from this
         * offer rather than relying on the state left by the previous offer.
         */
        override fun bind(item: Offer, payloads: BindPayload<Offer>?) {
            val offer = item

            val valueStr = offer.price?.toFixed(2)
            val typeStr = offer.currency?.uppercase()
            val originalPriceText = "$valueStr $typeStr"
            // oldPriceText is null whenever oldPrice is null, and that forces the else branch
            // below.
            val oldPriceText = offer.oldPrice?.let { oldPrice ->
                val oldValueStr = oldPrice.toFloat().toFixed(2)
                "$oldValueStr ${offer.currency?.uppercase()}"
            }

            binding.textPrice.text = originalPriceText

            // The struck-through old price shows only when both prices are set and oldPrice
            // exceeds price.
            if (oldPriceText != null && offer.price != null &&
                !(offer.oldPrice!!.toFloat() <= offer.price!!)
            ) {
                binding.textOldPrice.visibility = View.VISIBLE
                binding.textOldPrice.text = oldPriceText
                binding.textOldPrice.paintFlags =
                    Paint.STRIKE_THRU_TEXT_FLAG
                binding.imagePercDiscount.visibility = View.VISIBLE
                val discount = (offer.oldPrice?.toFloat() ?: 0f)
                val price = (offer.price ?: 0f)
                // Gives the share of oldPrice that is saved. For example, oldPrice 50 and price 40
                // give (50 - 40) / (50 / 100) = 20. toFixed(1) formats that number, and then the
                // "-" prefix and " %" suffix are added.
                val discountPercentage = "-" + ((discount - price) / (discount / 100)).toFixed(1) + " %"
                binding.imagePercDiscount.text = discountPercentage
                binding.layoutPriceCorner.background =
                    AndroidCompat.getDrawable(context, R.drawable.discount_price_corner)
            } else {
                // A recycled holder may still show another offer's discount.
                binding.textOldPrice.visibility = View.GONE
                binding.imagePercDiscount.visibility = View.GONE
                binding.layoutPriceCorner.background = null
            }

            binding.textTitle.text = offer.name
            binding.textDescription.text = offer.description
            binding.imageOffer.load(offer.image.url, null)

            // When isPurchased is null, these three views keep whatever visibility an earlier bind
            // left. A purchased offer hides the price corner and makes the buy button INVISIBLE,
            // so the button still takes up its space.
            offer.isPurchased?.let { isPurchased ->
                binding.textPurchased.visibility = if (isPurchased) View.VISIBLE else View.GONE
                binding.layoutPriceCorner.visibility = if (isPurchased) View.GONE else View.VISIBLE
                binding.buttonBuyOffer.visibility = if (isPurchased) View.INVISIBLE else View.VISIBLE
            }

            // A new listener is set on each bind, so a click reports the offer currently shown and
            // not the one this holder first displayed.
            binding.buttonBuyOffer.setOnClickListener(
                OfferBuyClickListener(this, offer)
            )

        }

    }

    /**
     * The layout is inflated without attaching it, because RecyclerView adds the row view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder<Offer> {
        val layoutInflater = LayoutInflater.from(parent.context)
        val view = layoutInflater.inflate(R.layout.item_offer, parent, false)

        // Every child view of item_offer is required
        fun missingView(id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(id)))

        // missingView returns Nothing, so each elvis either yields a non-null view or throws with
        // the resource name of the absent id. A view found with another type fails the cast
        // instead.
        val buttonBuyOffer = ViewFinder.findChildViewById(view, R.id.buttonBuyOffer) as MaterialButton?
            ?: missingView(R.id.buttonBuyOffer)
        val imageOffer = ViewFinder.findChildViewById(view, R.id.imageOffer) as GlideImageView?
            ?: missingView(R.id.imageOffer)
        val imagePercDiscount = ViewFinder.findChildViewById(view, R.id.imagePercDiscount) as BadgeTextView?
            ?: missingView(R.id.imagePercDiscount)
        val layoutPriceCorner = ViewFinder.findChildViewById(view, R.id.layoutPriceCorner) as LinearLayout?
            ?: missingView(R.id.layoutPriceCorner)
        val textDescription = ViewFinder.findChildViewById(view, R.id.textDescription) as TextView?
            ?: missingView(R.id.textDescription)
        val textOldPrice = ViewFinder.findChildViewById(view, R.id.textOldPrice) as TextView?
            ?: missingView(R.id.textOldPrice)
        val textPrice = ViewFinder.findChildViewById(view, R.id.textPrice) as TextView?
            ?: missingView(R.id.textPrice)
        val textPurchased = ViewFinder.findChildViewById(view, R.id.textPurchased) as TextView?
            ?: missingView(R.id.textPurchased)
        val textTitle = ViewFinder.findChildViewById(view, R.id.textTitle) as TextView?
            ?: missingView(R.id.textTitle)

        // The root must be a ConstraintLayout. The argument order decides which binding slot holds
        // which view, and the extension properties at the end of the file read the views back by
        // that order.
        val binding = ProgressCardBinding(
            view as ConstraintLayout,
            buttonBuyOffer,
            imageOffer,
            imagePercDiscount,
            layoutPriceCorner,
            textDescription,
            textOldPrice,
            textPrice,
            textPurchased,
            textTitle
        )
        return OfferViewHolder(binding, onBuyOfferClick, context)
    }

    /**
     * Rows are matched by id, so an offer whose other fields changed keeps its row.
     * areContentsTheSame then uses equals to report whether its contents differ.
     */
    override fun areItemsTheSame(oldItem: Offer, newItem: Offer): Boolean {
        return oldItem.id == newItem.id
    }

    override fun areContentsTheSame(oldItem: Offer, newItem: Offer): Boolean {
        return oldItem == newItem
    }


}

// The views of item_offer under their layout ids, as the shared ProgressCardBinding holds them for
// layout type 2 (see onCreateViewHolder for the order).
private val ProgressCardBinding.buttonBuyOffer get() = iconView as MaterialButton
private val ProgressCardBinding.imageOffer get() = imageView as GlideImageView
private val ProgressCardBinding.imagePercDiscount get() = indicatorView as BadgeTextView
private val ProgressCardBinding.layoutPriceCorner get() = linearView as LinearLayout
private val ProgressCardBinding.textDescription get() = firstText
private val ProgressCardBinding.textOldPrice get() = secondText
private val ProgressCardBinding.textPrice get() = thirdText
/**
 * These casts hold only while onCreateViewHolder passes views of these types into the matching
 * slots. If the order there changes, the cast throws ClassCastException here at bind time.
 */
private val ProgressCardBinding.textPurchased get() = frameView as TextView
private val ProgressCardBinding.textTitle get() = progressView as TextView
