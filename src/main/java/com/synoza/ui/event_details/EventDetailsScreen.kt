/*
 * Shows one event's details (date, leader, video, format, start time, seats, description, join and
 * interest or purchase buttons, calendar checkbox) and its linked deck's progress. View-model data
 * arrives in onDataChanged, which calls bindEvent for the event views and updateDeck for the deck
 * row. The first load binds without animation; later loads start a fade-and-text transition and
 * rebind only the parts whose event or deck changed. A separate collector opens a PaymentDialog
 * for each non-null payment the view model emits. bindEvent reads the date formatters and
 * collapsed-description state set up in onViewCreated, so it must only run after them.
 */
package com.synoza.ui.event_details

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.os.bundleOf
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.viewModels
import androidx.transition.Fade
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import app.session.AppPrefs
import app.ui.screen.ScreenFragment
import com.bumptech.glide.Glide
import com.synoza.fassaha.R
import com.synoza.models.Event
import com.synoza.models.EventDeck
import com.synoza.models.branchesTree.DeckOne
import com.synoza.ui.VideoPlayerNewFragment
import com.synoza.ui.event_details.EventDetailsScreenViewModel.Data
import com.synoza.utils.extensions.getColorCompat
import obratec.CalendarCheckListener
import java.text.SimpleDateFormat
import java.util.Date
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import app.ui.dialogs.PaymentDialog
import com.google.android.material.button.MaterialButton
import com.google.android.material.checkbox.MaterialCheckBox
import kotlinx.coroutines.flow.filterNotNull
import me.tankery.lib.circularseekbar.CircularSeekBar
import obratec.onClickEventInterested
import kotlinx.coroutines.launch
import transitions.TextChangeTransition as TextTransition
import ui.helpers.animateProgress
import ui.helpers.formatDecimals
import ui.helpers.updateProgressView
import views.estimateHeight

class EventDetailsScreen : ScreenFragment<Data>(R.layout.screen_event_details) {

    override val viewModel: EventDetailsScreenViewModel by viewModels()

    override val screenName = "CheckEmailScreen"
    private val bottomBarEnabled = true

    /**
     * Built in onViewCreated with the locale from AppPrefs, so dates follow the app language
     * rather than the device's; touching them before then throws because they are lateinit.
     */
    private lateinit var sdfDayName: SimpleDateFormat
    private lateinit var sdfDay: SimpleDateFormat
    private lateinit var sdfStart: SimpleDateFormat

    /**
     * Collapsed height of the description in pixels, and how many lines fit in it; 0 means not
     * measured yet, and onViewCreated resets both so each new view measures again.
     */
    private var collapsedHeight = 0
    private var collapsedMaxLines = 0


    // The views of screen_event_details, looked up in the screen's view.
    private val buttonBack: ImageButton get() = requireView().findViewById(R.id.buttonBack)
    private val textDayName: TextView get() = requireView().findViewById(R.id.textDayName)
    private val textDay: TextView get() = requireView().findViewById(R.id.textDay)
    private val textName: TextView get() = requireView().findViewById(R.id.textName)
    private val narratorsPhoto: ImageView get() = requireView().findViewById(R.id.narratorsPhoto)
    private val narratorsNameTextView: TextView get() = requireView().findViewById(R.id.narratorsNameTextView)
    private val videoContainer: View get() = requireView().findViewById(R.id.videoContainer)
    private val imageOnline: ImageView get() = requireView().findViewById(R.id.imageOnline)
    private val textOnline: TextView get() = requireView().findViewById(R.id.textOnline)
    private val textStart: TextView get() = requireView().findViewById(R.id.textStart)
    private val textGroup: TextView get() = requireView().findViewById(R.id.textGroup)
    private val textDescription: TextView get() = requireView().findViewById(R.id.textDescription)
    private val buttonMore: TextView get() = requireView().findViewById(R.id.buttonMore)
    private val buttonJoin: MaterialButton get() = requireView().findViewById(R.id.buttonJoin)
    private val buttonInterested: FrameLayout get() = requireView().findViewById(R.id.buttonInterested)
    private val textImageInterested: TextView get() = requireView().findViewById(R.id.textImageInterested)
    private val textInterested: TextView get() = requireView().findViewById(R.id.textInterested)
    private val checkBoxAddToCalendar: MaterialCheckBox get() = requireView().findViewById(R.id.checkBoxAddToCalendar)
    private val textDeckTitle: TextView get() = requireView().findViewById(R.id.textDeckTitle)
    private val buttonDeck: View get() = requireView().findViewById(R.id.buttonDeck)
    private val circleDeck: CircularSeekBar get() = requireView().findViewById(R.id.circleDeck)
    private val textDeckPercent: TextView get() = requireView().findViewById(R.id.textDeckPercent)
    private val textDeckName: TextView get() = requireView().findViewById(R.id.textDeckName)
    private val imageDeckCheck: ImageView get() = requireView().findViewById(R.id.imageDeckCheck)
    private val imageDeckArrow: ImageView get() = requireView().findViewById(R.id.imageDeckArrow)
    private val imageLock: ImageView get() = requireView().findViewById(R.id.imageLock)
    private val layoutContent: ViewGroup get() = requireView().findViewById(R.id.layoutContent)

    companion object {
        // Used both as the load count that marks the first load and as the reset value of the
        // collapsed description measurements.
        const val DEFAULT_VALUE = 0
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        sdfDayName = SimpleDateFormat("E", AppPrefs.language.locale)
        sdfDay = SimpleDateFormat("dd", AppPrefs.language.locale)
        sdfStart = SimpleDateFormat("HH:mm", AppPrefs.language.locale)

        collapsedHeight = DEFAULT_VALUE
        collapsedMaxLines = DEFAULT_VALUE

        // Underlines the More text through its paint flags, which keeps the existing flags.
        buttonMore.paintFlags = buttonMore.paintFlags or Paint.UNDERLINE_TEXT_FLAG

        buttonBack.setOnClickListener {
            navigateBackOrFinish()
        }

        collectDataViewModel(viewModel)

        // buyEvent asks for the payment page; the dialog calls back once the shop reports success.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            // launchWhenStarted suspends this collection while the view lifecycle is below
            // STARTED, so no dialog is built for a stopped screen; null emissions are dropped
            // before collect.
            viewModel.payments.filterNotNull().collect { payment ->
                payment.consume()
                PaymentDialog(requireContext(), viewLifecycleOwner, payment.data.url, payment.data.onPaid)
            }
        }
    }

    override suspend fun onDataChanged(
        oldData: Data?,
        newData: Data
    ) {
        super.onDataChanged(
            oldData,
            newData
        )

        // On the first load everything is bound directly, with no transition, so the screen does
        // not animate in from blank.
        if (loadCount == DEFAULT_VALUE) {
            bindEvent(newData.event)
            updateDeck(
                newData.deck,
                newData.event.deck,
                newData.event
            )
        } else {
            // beginDelayedTransition must start before the views change so the rebinding below
            // fades in.
            animateContent()

            // The event views are rebound only when the event differs from the one held in data,
            // so identical updates do not restart the video or reset the buttons.
            if (data?.event != newData.event) {
                bindEvent(newData.event)
            }

            // The deck row also depends on the event (its price, purchase state and deck), so a
            // change in either triggers a rebind.
            if (data?.deck != newData.deck || data?.event != newData.event) {
                updateDeck(newData.deck, newData.event.deck, newData.event)
            }
        }
    }

    private fun updateDeck(
        deck: DeckOne?,
        eventDeck: EventDeck?,
        event: Event
    ) {
        // The deck row is hidden when there is no deck, the event has no deck, or the event is
        // paid and not yet bought. For example, price 5 and purchased false hides it even when a
        // deck exists.
        if (deck == null || eventDeck == null || (event.price > 0 && !event.purchased)) {
            textDeckTitle.isVisible = false
            buttonDeck.isVisible = false
        } else {
            textDeckTitle.isVisible = true
            buttonDeck.isVisible = true

            // Disabling the seek bar keeps the user from dragging the progress circle, which here
            // only displays progress.
            circleDeck.isEnabled = false

            buttonDeck.setOnClickListener {
                // Unavailable is checked before open, so a deck that is neither shows the
                // not-available message.
                if (!deck.available) {
                    showDialog(getString(R.string.decks_item_not_available))
                } else if (!deck.open) {
                    showDialog(getString(R.string.decks_item_not_open))
                } else {
                    navController.navigate(
                        R.id.action_global_learnScreen,
                        bundleOf(
                            "deckId" to deck.id,
                            "fragmentName" to null,
                            "fragmentArgs" to null
                        )
                    )
                }
            }

            textDeckName.text = deck.name
            imageDeckCheck.isVisible = false
            imageDeckArrow.isVisible = deck.open
            imageLock.isVisible = !deck.open

            // With a previous deck in data, the percent text is set from the old value and the
            // circle animates from old to new percent. On the first bind, with no previous deck,
            // the new percent is shown directly.
            data?.deck?.let { prevDeck ->
                circleDeck.updateProgressView(
                    textDeckPercent,
                    prevDeck.percent,
                    deck.exam
                )

                circleDeck.animateProgress(
                    prevDeck.percent,
                    deck.percent
                )
            } ?: run {
                circleDeck.updateProgressView(
                    textDeckPercent,
                    deck.percent,
                    deck.exam
                )
            }
        }
    }

    fun bindEvent(event: Event) {
        // event.date is epoch milliseconds, and the weekday, day of month and HH:mm start time are
        // all formatted from it.
        val date = Date(event.date)

        textDayName.text = sdfDayName.format(date.time)
        textDay.text = sdfDay.format(date.time)
        textName.text = event.name
        narratorsNameTextView.text = event.leader?.name

        // The video fragment replaces whatever is in videoContainer. setVideoUrl is deferred until
        // the child fragment's own lifecycle reaches STARTED, when its views exist. Without a
        // video the container's visibility is left unchanged.
        event.video?.let {
            childFragmentManager.beginTransaction().apply {
                val fragment = VideoPlayerNewFragment().apply {
                    lifecycleScope.launchWhenStarted {
                        setVideoUrl(
                            it.url,
                            it.thumbUrl
                        )
                    }
                }

                videoContainer.isVisible = true
                replace(R.id.videoContainer, fragment)
                commit()
            }
        }

        // Glide.with(this) ties the load to this fragment's lifecycle. Without a photo URL the
        // previous image stays in place.
        event.leader?.photo?.url?.let {
            Glide
                .with(this)
                .load(it)
                .circleCrop()
                .into(narratorsPhoto)
        }

        imageOnline.setImageResource(
            if (event.online) {
                R.drawable.ic_event_online
            } else {
                R.drawable.ic_event_offline
            }
        )

        textOnline.setText(
            if (event.online) {
                R.string.event_online
            } else {
                R.string.event_offline
            }
        )

        textStart.text = sdfStart.format(date.time)

        // Shows registered over capacity, e.g. 3 registered of 10 persons gives "3/" followed by
        // the plural string chosen for 10.
        textGroup.text = "${event.registeredPersons}/${
            resources.getQuantityString(
                R.plurals.event_persons_count_format,
                event.persons,
                event.persons
            )
        }"

        // The description is measured against the laid-out view, so wait for a layout pass if needed
        requireView().let { v ->
            if (v.isLaidOut && !v.isLayoutRequested) {
                updateDescription(event)
            } else {
                // The listener removes itself on its first call, so the description is measured
                // once per bind and not on every later layout.
                v.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        v: View,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int
                    ) {
                        v.removeOnLayoutChangeListener(this)
                        updateDescription(event)
                    }
                })
            }
        }

        if (!event.interested) {
            buttonJoin.isVisible = false
        } else {
            buttonJoin.isVisible = true

            // Joining is possible only with a meeting link and less than a day before the start
            if (event.meetingUrl.isNotEmpty() && event.date - System.currentTimeMillis() < 24 * 60 * 60 * 1000) {
                buttonJoin.backgroundTintList = ColorStateList.valueOf(
                    getColorCompat(
                        R.color.events_button_join_active
                    )
                )

                buttonJoin.setOnClickListener {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(event.meetingUrl)))
                }
            } else {
                buttonJoin.isEnabled = false
            }
        }

        // The interest button has four states, checked in order: purchased paid event (fixed
        // purchased label, not clickable), unpaid paid event (buy, then mark interested once
        // paid), free event already marked and within a day (button hidden), otherwise a plain
        // interest toggle.
        if (event.price > 0 && event.purchased) {
            buttonInterested.setOnClickListener(null)

            buttonInterested.isClickable = false
            textImageInterested.isVisible = true
            textInterested.text = getString(R.string.event_purchased)
        } else if (event.price > 0) {
            buttonInterested.setOnClickListener {
                viewModel.buyEvent(event) {
                    markAsInterested(event)
                }
            }

            textImageInterested.isVisible = false
            // For UAH whole prices the decimals are dropped, e.g. 150.0 gives "150 UAH". Any other
            // price or currency goes through formatDecimals(2).
            textInterested.text = getString(
                R.string.event_buy,
                (if (event.currency == "uah" && event.price % 1 == 0f) event.price.toInt()
                    .toString() else event.price.formatDecimals(
                    2
                )) + " " + event.currency.uppercase()
            )
        } else if (event.interested && event.date - System.currentTimeMillis() < 24 * 60 * 60 * 1000) {
            buttonInterested.isVisible = false
        } else {
            buttonInterested.setOnClickListener {
                markAsInterested(event)
            }

            textImageInterested.isVisible = event.interested
            textInterested.text = getString(R.string.event_interested)
        }

        // The calendar checkbox is shown only before the user marks interest. Its listener is
        // replaced on every bind so it always refers to the current event.
        checkBoxAddToCalendar.isVisible = !event.interested
        checkBoxAddToCalendar.setOnCheckedChangeListener(
            CalendarCheckListener(
                this,
                event
            )
        )
    }

    private fun markAsInterested(event: Event) {
        // Its body is onClickEventInterested, which fades the redraw in itself.
        onClickEventInterested(event)
    }

    private fun updateDescription(event: Event) {
        // A gone More button means the text is already expanded or was found short enough, so the
        // full text is shown without measuring.
        if (buttonMore.isGone) {
            textDescription.text = event.description
        } else {
            // The first layout pass fixes the collapsed height of the description
            if (collapsedHeight == 0) {
                // The height comes from the weighted layout. For example, 120 px with a 40 px line
                // height gives 3 collapsed lines. The view is then switched to weight 0 and
                // wrap_content so its height follows maxLines instead of the weight.
                collapsedHeight = textDescription.height
                collapsedMaxLines = collapsedHeight / textDescription.lineHeight
                textDescription.updateLayoutParams<LinearLayout.LayoutParams> {
                    weight = 0.0f
                    height = ViewGroup.LayoutParams.WRAP_CONTENT
                }
            }
            // The full text height is estimated at the current text size and compared with the
            // collapsed height to decide whether the More button is needed.
            val textHeight = textDescription.estimateHeight(
                event.description,
                0,
                textDescription.textSize
            )
            textDescription.text = event.description
            if (textHeight > collapsedHeight) {
                textDescription.ellipsize = TextUtils.TruncateAt.END
                textDescription.maxLines = collapsedMaxLines
                // Expanding starts the transition first, then hides More, removes the ellipsis and
                // lifts the line limit so the whole description shows.
                buttonMore.setOnClickListener {
                    animateContent()
                    buttonMore.isGone = true

                    textDescription.ellipsize = null
                    textDescription.updateLayoutParams<LinearLayout.LayoutParams> {
                        height = ViewGroup.LayoutParams.WRAP_CONTENT
                    }
                    textDescription.maxLines = Int.MAX_VALUE
                }
            } else {
                buttonMore.isGone = true
            }
        }
    }

    /**
     * The transition animates the next layout changes inside layoutContent over 200 ms, combining
     * a fade with the text-change transition. Callers must invoke it before they modify the views.
     */
    fun animateContent() {
        val transition = TransitionSet()
        transition.addTransition(Fade())
        val textTransition = TextTransition()
        textTransition.setChangeMode(3)
        transition.addTransition(textTransition)
        transition.setDuration(200L)
        TransitionManager.beginDelayedTransition(layoutContent, transition)
    }
}
