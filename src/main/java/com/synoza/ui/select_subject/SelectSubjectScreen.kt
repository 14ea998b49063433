/*
 * Lists the subjects a user can pick and reacts to a session token arriving. When the view model's
 * data changes, onDataChanged sets the logo and flag, filters subjects by language if the company
 * asks for it, and fills the adapter. A token event is saved as the session and then passed to
 * onSessionReady. Fragment results under one request key go to OpenMainOnResultAction. That
 * listener is registered in onViewCreated and cleared in onDestroyView. The enter transition is
 * held back until the first data load is drawn.
 */
package com.synoza.ui.select_subject

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import app.audio.EventStateFlow
import app.session.AppPrefs
import app.session.saveSession
import app.ui.screen.ScreenFragment
import com.synoza.api.responses.TokenResponse
import app.binding.ScreenSelectSubjectBinding
import com.synoza.fassaha.R
import com.synoza.utils.extensions.getDrawableAttr
import extensions.viewBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import kotlin.coroutines.coroutineContext
import ui.selectsubject.impl.drawSubjects
import ui.selectsubject.impl.OpenMainOnResultAction
import ui.selectsubject.impl.SubjectsAdapter

class SelectSubjectScreen :
    ScreenFragment<SelectSubjectScreenViewModel.Data>(R.layout.screen_select_subject) {

    private val binding by viewBinding(ScreenSelectSubjectBinding::bind)
    /**
     * Built lazily on first use. Clicks reach this screen through SubjectClickReference.
     */
    val adapter by lazy { SubjectsAdapter(SubjectClickReference(this)) }

    override val screenName: String = "SelectSubjectScreen"
    override val viewModel by viewModels<SelectSubjectScreenViewModel>()

    /**
     * A no-op by default. TokenCollector calls it after each token is saved as the session.
     */
    var onSessionReady: () -> Unit = {}

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Holds the enter transition for up to 500 ms. The first data load in onDataChanged starts
        // it earlier.
        postponeEnterTransition(500)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Uses the same key as the listener set in onViewCreated, so results are not sent to a
        // screen that has lost its view.
        parentFragmentManager.clearFragmentResultListener(Consts.REQUEST_KEY_CALLBACK)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.apply {
            buttonBack.setOnClickListener { navigateBackOrFinish() }
            buttonLanguage.setOnClickListener { mainActivity.showLanguages() }
        }

        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            // Collection runs only while the view lifecycle is at least started. Null states are
            // skipped, so only real token events reach the collector.
            viewModel.tokenLiveData.state.filterNotNull().collect(TokenCollector(this@SelectSubjectScreen))
        }
        collectDataViewModel(viewModel)

        val openMainOnResult = OpenMainOnResultAction(this)
        parentFragmentManager.setFragmentResultListener(
            Consts.REQUEST_KEY_CALLBACK,
            this
        ) { requestKey, result -> openMainOnResult(requestKey, result) }
    }

    override suspend fun onDataChanged(
        oldData: SelectSubjectScreenViewModel.Data?,
        newData: SelectSubjectScreenViewModel.Data,
    ) {
        super.onDataChanged(oldData, newData)

        // The logo setup and the transition start both run only when loadCount is 0.
        if (loadCount == 0) {
            binding.imageLogo.load(getDrawableAttr(R.drawable.company_logo), null)
            adapter.imageUrl = getDrawableAttr(R.drawable.company_logo)
        }

        binding.imageFlag.setImageResource(AppPrefs.language.flagRes)

        // Some companies only show the subjects of the selected language
        val companyData = newData.company
        // Mode 1 keeps only subjects whose lang equals the current language code. For example,
        // with code "en", subjects in "en" and "ar" reduce to the "en" one. Any other mode keeps
        // every subject.
        val subjects = if (companyData.company.subjectsFilterMode == 1) {
            companyData.subjects.filter {
                it.lang == AppPrefs.language.code
            }
        } else {
            companyData.subjects
        }

        // The adapter is attached only once. Later data changes reuse it.
        if (binding.recyclerSubjects.adapter == null) {
            binding.recyclerSubjects.adapter = adapter
        }

        // An empty adapter or an empty new list is replaced in one step. Otherwise drawSubjects
        // runs in a new scope built from the current coroutine context.
        if (adapter.items.isEmpty() || subjects.isEmpty()) {
            adapter.updateItems(subjects)
        } else {
            CoroutineScope(coroutineContext).launch {
                drawSubjects(subjects)
            }
        }

        if (loadCount == 0) {
            startPostponedEnterTransition()
        }
    }

    private class TokenCollector(
        private val screen: SelectSubjectScreen,
    ) : FlowCollector<EventStateFlow.Event<TokenResponse>> {
        /**
         * The session is saved before onSessionReady runs, and the event is consumed only after
         * that.
         */
        override suspend fun emit(value: EventStateFlow.Event<TokenResponse>) {
            saveSession(value.data)
            screen.onSessionReady()
            value.consume()
        }
    }

    private object Consts {
        /**
         * One key is shared by the listener's registration and its removal.
         */
        const val REQUEST_KEY_CALLBACK = "REQUEST_KEY_CALLBACK"
    }
}
