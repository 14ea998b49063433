/*
 * Shows the user's profile and a company card that can be collapsed or expanded. Data from the
 * view model reaches onDataChanged, which rebuilds the company card, the rank, the user fields and
 * the counters each time it runs. The company name is sized by bindCompanyName, which needs the
 * name view's laid-out height (companyNameHeight). It also records the line counts that
 * applyCompanyInfoState then uses to truncate or unfold the name. So bindCompanyName must run
 * before applyCompanyInfoState. The expanded flag is kept across recreation through the
 * saved-instance bundle.
 */
package com.synoza.ui.profile

import profile.actions.CompanyLayoutListener
import profile.actions.CompanyWebsiteClickListener
import profile.actions.FileUrlClickListener
import profile.actions.LinkClickListener
import profile.actions.PhoneDialClickListener
import android.graphics.Paint
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.transition.AutoTransition
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import app.ui.screen.ScreenFragment
import com.google.android.material.snackbar.Snackbar
import com.synoza.fassaha.BuildConfig
import com.synoza.fassaha.R
import com.synoza.models.CountsItem
import com.synoza.models.TopicCategory
import com.synoza.utils.extensions.getDrawableAttr
import databinding.ScreenProfileBinding
import ui.helpers.dimenFragment as dimenFromFragment
import ui.helpers.dimenPixelSizeFragment as dimenPixelSize
import ui.helpers.dpToPxFragment as dpToPxFromFragment
import transitions.TextChangeTransition
import extensions.viewBinding
import app.ui.resolveColor as getColor
import app.ui.measureTextHeight
import java.util.regex.Matcher
import java.util.regex.Pattern

class ProfileScreen : ScreenFragment<ProfileScreenViewModel.Data>(R.layout.screen_profile) {

    override val screenName: String = "ProfileScreen"

    val backEnabled: Boolean = true

    val transitionEnabled: Boolean = true

    override val viewModel: ProfileScreenViewModel by viewModels()

    internal companion object {

        // Toggles the company card between a fixed-height collapsed form and a wrap-content
        // expanded form. It animates only when isReadyToShow() is true, and it records the new
        // state in companyInfoExpanded at the end.
        fun applyCompanyInfoState(screen: ProfileScreen, expand: Boolean) {
            with(screen) {
                if (isReadyToShow()) {
                    val sceneRoot = binding.root
                    val transition = AutoTransition().apply {
                        ordering = TransitionSet.ORDERING_TOGETHER
                        duration = 200
                        addTarget(binding.layoutCompanyCard)
                        addTarget(binding.textCompanyName)
                        addTarget(binding.textCompanyDescription)
                        addTarget(binding.layoutCompanyPhones)
                        addTarget(binding.textWebsite)
                        addTarget(binding.textEmail)
                        addTarget(binding.textShowInfo)
                    }
                    // The delayed transition has to start before any layout params or visibility
                    // change below, so that it captures the starting bounds of the targeted views.
                    TransitionManager.beginDelayedTransition(sceneRoot, transition)
                }
                if (expand) {
                    binding.layoutCompanyCard.apply {
                        layoutParams = layoutParams.apply {
                            height = ViewGroup.LayoutParams.WRAP_CONTENT
                        }
                    }
                    binding.textCompanyName.apply {
                        layoutParams = (layoutParams as ConstraintLayout.LayoutParams).apply {
                            height = ViewGroup.LayoutParams.WRAP_CONTENT
                            bottomToTop = ConstraintLayout.LayoutParams.UNSET
                        }
                    }
                    // The name is unfolded only if bindCompanyName measured more lines than fit.
                    // Before bindCompanyName runs, the count is 0 and the limit is Int.MAX_VALUE,
                    // so this branch is skipped.
                    if (companyNameLineCount > maxCompanyNameLines) {
                        binding.textCompanyName.apply {
                            maxLines = Int.MAX_VALUE
                            ellipsize = null
                        }
                    }
                    binding.layoutCompanyInfoExpanded.isVisible = true
                    // Optional rows are shown only when they hold text, because onDataChanged
                    // leaves them empty when the company has no such value.
                    binding.textCompanyDescription.isVisible = binding.textCompanyDescription.text.isNotEmpty()
                    binding.layoutCompanyPhones.isVisible = true
                    binding.textWebsite.isVisible = binding.textWebsite.text.isNotEmpty()
                    binding.textEmail.isVisible = binding.textEmail.text.isNotEmpty()
                    binding.textShowInfo.apply {
                        layoutParams = (layoutParams as ViewGroup.MarginLayoutParams).apply {
                            topMargin = dimenPixelSize(R.dimen.profile_text_show_info_top_margin)
                        }
                        setText(R.string.profile_company_hide_info)
                    }
                } else {
                    binding.layoutCompanyCard.apply {
                        layoutParams = layoutParams.apply {
                            height = dimenPixelSize(R.dimen.profile_card_height)
                        }
                    }
                    binding.textCompanyName.apply {
                        layoutParams = (layoutParams as ConstraintLayout.LayoutParams).apply {
                            // MATCH_CONSTRAINT together with bottomToTop = textShowInfo makes the
                            // name fill the space above the show-info toggle, which is the height
                            // that companyNameHeight measures.
                            height = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
                            bottomToTop = R.id.textShowInfo
                        }
                    }
                    if (companyNameLineCount > maxCompanyNameLines) {
                        binding.textCompanyName.apply {
                            maxLines = maxCompanyNameLines
                            ellipsize = TextUtils.TruncateAt.END
                        }
                    }
                    binding.layoutCompanyInfoExpanded.isVisible = false
                    binding.textCompanyDescription.isVisible = false
                    binding.layoutCompanyPhones.isVisible = false
                    binding.textWebsite.isVisible = false
                    binding.textEmail.isVisible = false
                    binding.textShowInfo.apply {
                        layoutParams = (layoutParams as ViewGroup.MarginLayoutParams).apply {
                            topMargin = 0
                        }
                        setText(R.string.profile_company_show_info)
                    }
                }
                companyInfoExpanded = expand
            }
        }

        // Fits the company name into companyNameHeight. It tries sizes from the maximum down, one
        // step at a time, and keeps the first size whose measured height fits; otherwise it uses
        // the minimum. Example: max 24px, min 12px and step 2 give tries at 24, 22, …, 14. The
        // loop stops before measuring 12 and falls back to 12.
        fun bindCompanyName(screen: ProfileScreen, name: String) {
            with(screen) {
                var currentTextSize = dimenFromFragment(R.dimen.profile_company_name_max_text_size)
                val minTextSize = dimenFromFragment(R.dimen.profile_company_name_min_text_size)
                var validTextSize = minTextSize
                // One step equals scaledDensity, which is one sp in pixels, so each try shrinks
                // the text by 1sp.
                val step = resources.displayMetrics.scaledDensity
                var textHeight: Int
                // Shrink the text until it fits into the available height or the minimum size is reached
                do {
                    // If companyNameHeight is still 0, no size fits and the minimum size is used.
                    textHeight = binding.textCompanyName.measureTextHeight(name, 0, currentTextSize)
                    if (textHeight <= companyNameHeight) {
                        validTextSize = currentTextSize
                        break
                    }
                    currentTextSize -= step
                } while (currentTextSize > minTextSize)
                binding.textCompanyName.apply {
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, validTextSize)
                    text = name
                }
                val lineHeight = binding.textCompanyName.lineHeight
                // Both counts use integer division. With lineHeight 24, a textHeight of 70 gives 2
                // lines, and a companyNameHeight of 50 allows 2 lines.
                companyNameLineCount = textHeight / lineHeight
                maxCompanyNameLines = companyNameHeight / lineHeight
            }
        }
    }

    private val binding by viewBinding(ScreenProfileBinding::bind)

    /**
     * Stays 0 until textCompanyName has been laid out. It is set in onViewCreated, either at once
     * or from a one-shot layout listener.
     */
    private var companyNameHeight: Int = 0

    private var companyNameLineCount: Int = 0

    /**
     * Starts at Int.MAX_VALUE so that no line-count comparison triggers truncation before
     * bindCompanyName runs.
     */
    private var maxCompanyNameLines: Int = Int.MAX_VALUE

    /**
     * Toggled by the textShowInfo click and saved under the "companyInfoExpanded" key.
     */
    internal var companyInfoExpanded: Boolean = false

    override fun onCreate(savedState: Bundle?) {
        super.onCreate(savedState)
        // On a fresh start there is nothing to restore, so the card starts collapsed.
        savedState ?: return
        companyInfoExpanded = savedState.getBoolean("companyInfoExpanded")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The enter transition waits until onDataChanged calls startPostponedEnterTransition, so
        // the screen animates in with its content already bound.
        postponeEnterTransition(500L)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(binding) {
            buttonBack.setOnClickListener {
                navigateBackOrFinish()
            }
            buttonRank.setOnClickListener {
                // The chain gives null while no data has been loaded, and that null is what goes
                // into the navigation bundle.
                val subjectOpenUserInfoEnabled = viewModel.data.value?.userInfo?.subject?.openUserInfoEnabled
                navController.navigate(
                    R.id.action_profileScreen_to_leadersScreen,
                    bundleOf("ARG_SUBJECT_OPEN_USER_INFO_ENABLED" to subjectOpenUserInfoEnabled)
                )
            }
            buttonSettings.setOnClickListener {
                navController.navigate(R.id.action_profileScreen_to_settingsScreen, null)
            }
            buttonUserEdit.setOnClickListener {
                navController.navigate(R.id.action_profileScreen_to_editProfileScreen, null)
            }
            buttonChangeSubject.setOnClickListener {
                navController.navigate(R.id.action_profileScreen_to_selectSubjectScreen, null)
            }
            // Tapping the points counter shows the app version name. Any exception from
            // requireView or Snackbar.make is swallowed, so the tap then does nothing.
            countPoints.setOnClickListener {
                val appVersion = getString(R.string.common_app_version, BuildConfig.VERSION_NAME)
                try {
                    Snackbar.make(requireView(), appVersion, Snackbar.LENGTH_SHORT)
                        .show()
                } catch (ignore: Exception) {
                    // ignore
                }
            }
            textShowInfo.setOnClickListener {
                applyCompanyInfoState(this@ProfileScreen, !companyInfoExpanded)
            }
            textWebsite.paintFlags = binding.textWebsite.paintFlags or Paint.UNDERLINE_TEXT_FLAG
            textShowInfo.paintFlags = binding.textShowInfo.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        }
        // The height is read at once if the view already has a valid layout. Otherwise it is read
        // on the next layout pass by a listener that removes itself, so it runs only once.
        with(binding.textCompanyName) {
            if (isLaidOut && !isLayoutRequested) {
                companyNameHeight = height
            } else {
                addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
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
                        removeOnLayoutChangeListener(this)
                        companyNameHeight = v.height
                    }
                })
            }
        }
        // This starts the data collection that drives onDataChanged.
        collectDataViewModel(viewModel)
        binding.root.apply {
            // This listener only removes itself on the first layout change and does nothing else.
            if (!isLaidOut || isLayoutRequested) {
                addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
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
                    }
                })
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The key must match the one read in onCreate.
        outState.putBoolean("companyInfoExpanded", companyInfoExpanded)
    }

    /**
     * This runs on every data emission, so every step here has to tolerate being repeated on the
     * same views.
     */
    override suspend fun onDataChanged(data: ProfileScreenViewModel.Data?, currentData: ProfileScreenViewModel.Data) {
        super.onDataChanged(data, currentData)
        val company = currentData.companyResponse.company
        with(binding) {
            imageCompanyLogo.load(getDrawableAttr(R.drawable.company_logo), null)
            textCompanyDescription.text = company.description
            // The phone views are cleared first, because otherwise each emission would append
            // another copy of every number.
            layoutCompanyPhones.removeAllViews()
            // A comma-separated field is split and trimmed. For example, "111, ,222" yields "111",
            // "" and "222", and the blank entry is skipped below.
            val phones = company.phone.split(",").map { it.trim() }
            phones.forEach { phone ->
                if (phone.isBlank()) return@forEach
                val phoneTextView = AppCompatTextView(requireContext(), null).apply {
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                    setTextColor(getColor(R.color.colorAccent))
                    text = phone
                    paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
                    setOnClickListener(PhoneDialClickListener(this@ProfileScreen, phone))
                }
                layoutCompanyPhones.addView(phoneTextView)
                // The params are changed only after addView. A view built in code has no layout
                // params until its parent gives it defaults, and the cast needs those to be margin
                // params.
                phoneTextView.layoutParams = (phoneTextView.layoutParams as ViewGroup.MarginLayoutParams).apply {
                    topMargin = dpToPxFromFragment(4)
                }
            }
            // An empty email leaves the previous text in place. The expanded state hides the row
            // only if that text is empty.
            if (company.email.isNotEmpty()) {
                binding.textEmail.text = company.email
            }
            if (company.website.isNotEmpty()) {
                val pattern: Pattern = Pattern.compile("^(?:https?://)?(?:[^@/\\n]+@)?(?:www\\.)?([^:/?\\n]+)")
                val m: Matcher = pattern.matcher(company.website)
                // The pattern is anchored at ^, so find(0) either matches at the start or fails.
                // It fails when the value begins with a character the host group rejects, such as
                // '/'. In that case the website text and its click listener are left untouched.
                val domain: String? = if (m.find(0)) m.group(1) else null
                if (domain != null) {
                    binding.textWebsite.text = domain
                    binding.textWebsite.setOnClickListener(
                        CompanyWebsiteClickListener(
                            this@ProfileScreen,
                            company
                        )
                    )
                }
            }
            with(binding.textCompanyName) {
                // If the name view is already laid out, the name is fitted now and the saved
                // expand state is applied with the fresh line counts. Otherwise both are handed to
                // CompanyLayoutListener for after layout.
                if (isLaidOut && !isLayoutRequested) {
                    bindCompanyName(this@ProfileScreen, company.name)
                    applyCompanyInfoState(this@ProfileScreen, companyInfoExpanded)
                } else {
                    addOnLayoutChangeListener(CompanyLayoutListener(this@ProfileScreen, company))
                }
            }
            val userInfo = currentData.userInfo
            val counts = currentData.counts
            // Only textRank is animated when its text changes, and only once the screen is ready
            // to show.
            if (isReadyToShow()) {
                TransitionSet()
                    .addTransition(AutoTransition())
                    .addTransition(TextChangeTransition().apply { setChangeMode(3) })
                    .apply {
                        duration = 200
                        addTarget(binding.textRank)
                        TransitionManager.beginDelayedTransition(binding.root, this)
                    }
            }
            // The rank is shown with a leading '#', so rank 5 reads "#5".
            binding.textRank.text = "#${counts.rank}"
            binding.textName.text = userInfo.userName
            binding.textUserEmail.text = userInfo.userEmail
            binding.textUserPhone.text = userInfo.userPhone

            // The certificate eye is shown when a certificate exists. Nothing here hides it again
            // if a later emission has none.
            currentData.userInfo.certificate?.let { certificate ->
                layoutEye.isVisible = true
                imageEye.setOnClickListener(FileUrlClickListener(this@ProfileScreen, certificate))
            }
            binding.layoutStatistic.isVisible = true
            // For a GENERAL subject, the words count is shown in the theses slot and the phrase
            // and word counters are hidden. Other subjects show phrases and words and hide theses.
            val isGeneralSubject = userInfo.subject.subjectType == TopicCategory.GENERAL

            binding.textSubject.text = userInfo.subject.name
            binding.countPoints.showCounts(CountsItem(0, counts.points))
            if (isGeneralSubject) {
                binding.countTheses.showCounts(counts.words)
                binding.countPhrases.isVisible = false
                binding.countWords.isVisible = false
            } else {
                binding.countTheses.isVisible = false
                binding.countPhrases.showCounts(counts.phrases)
                binding.countWords.showCounts(counts.words)
            }
            binding.countMissions.showCounts(counts.missions)
            binding.countSpendTime.showCounts(
                CountsItem(0, counts.spendTime),
                " ${getString(R.string.profile_count_spend_time_postfix)}"
            )
            val chatId = currentData.companyResponse.company.communicationLink
            // The chat button appears only for a non-empty link, and it is never hidden here
            // afterwards.
            if (!chatId.isNullOrEmpty()) {
                binding.fabChat.apply {
                    isVisible = true
                    setOnClickListener(LinkClickListener(this@ProfileScreen, chatId))
                }
            }
            // This releases the enter transition postponed in onCreateView, now that the views are
            // bound.
            startPostponedEnterTransition()
            // Only with exactly one subject does the change-subject button depend on that subject
            // having offers. With any other count its visibility is left as it was.
            if (currentData.companyResponse.subjects.count() == 1) {
               with(binding.buttonChangeSubject) {
                   isVisible = !currentData.companyResponse.subjects[0].offers.isNullOrEmpty()
               }
            }
        }
    }
}
