/*
 * Shows the user's learning progress: word and phrase gauges, counts of exercises, decks and
 * branches, a deck progress ring, time spent and a list of learned branches. onViewCreated wires
 * the click handlers and the RecyclerView once, then starts collecting the view model, whose every
 * Data emission reaches onDataChanged, which recomputes all counters from branches and decks and
 * refreshes the views. The exercise and deck tiles read the latest data at click time to choose a
 * target deck and navigate with nested bundles. The gauge hint popup opens on tap, and opens by
 * itself once after the first load, guarded by a persisted flag.
 */
package com.synoza.ui.my_space

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import app.ui.screen.ScreenFragment
import app.talnevex.StartTrainingDialog
import com.google.android.material.button.MaterialButton
import com.synoza.fassaha.R
import com.synoza.tinytarget.TinyTargetPrefs
import com.synoza.ui.my_space.views.MySpaceGaugeView
import com.synoza.ui.main.tabs.home.BranchAdapter
import branches.StartTrainingCallback
import java.io.Serializable
import me.tankery.lib.circularseekbar.CircularSeekBar
import mitenex.MySpaceGaugeHintPopup
import androidx.core.os.bundleOf
import ui.helpers.launchInFragmentViewScope
import ui.helpers.progressColor
import kotlinx.coroutines.delay

class MySpaceScreen : ScreenFragment<MySpaceScreenViewModel.Data>(R.layout.screen_my_space) {

    private val screenViewModel: MySpaceScreenViewModel by viewModels()
    /**
     * Returns the same instance that is collected below, so the base class and this screen work on
     * one view model.
     */
    override val viewModel get() = screenViewModel

    // 1. Объявляем адаптер лениво
    private val branchesAdapter by lazy { BranchAdapter({ }, true) }

    override val screenName: String = "MySpaceScreen"

    override fun reloadsOnViewCreated(): Boolean = true

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageButton>(R.id.buttonBack).setOnClickListener {
            navigateBackOrFinish()
        }
        // Both gauges open the same hint; inside these lambdas this is still the fragment.
        requireView().findViewById<MySpaceGaugeView>(R.id.gaugeWords).setOnClickListener {
            showGaugeHint(this)
        }
        requireView().findViewById<MySpaceGaugeView>(R.id.gaugePhrases).setOnClickListener {
            showGaugeHint(this)
        }
        requireView().findViewById<MaterialButton>(R.id.buttonStartTraining).setOnClickListener {
            StartTrainingDialog(requireContext(), this, StartTrainingCallback(this))
        }
        requireView().findViewById<MaterialButton>(R.id.buttonTrainingsHistory).setOnClickListener {
            navController.navigate(R.id.action_mySpaceScreen_to_trainingsHistoryScreen, null)
        }

        // Обработчик для блока Упражнения
        requireView().findViewById<FrameLayout>(R.id.layoutExercises).setOnClickListener {
            // 1. Находим первый доступный Deck
            val targetDeck = data?.let { screenData ->
                screenData.branches.flatMap { branch -> branch.decks }
                    .filter { deck -> deck.exercises.count > 0 }
                    .firstOrNull { deck -> !deck.exercises.learned }
            }

            // 2. Если дека найдена — переходим
            targetDeck?.let { deck ->
                val bundle = bundleOf("deckId" to deck.id, "fragmentName" to "EXERCISES")
                // Bundle implements Parcelable, so this branch is taken and fragmentArgs is stored
                // as an explicit null key; the Serializable branch is not reached.
                if (Parcelable::class.java.isAssignableFrom(Bundle::class.java)) {
                    bundle.putParcelable("fragmentArgs", null)
                } else if (Serializable::class.java.isAssignableFrom(Bundle::class.java)) {
                    bundle.putSerializable("fragmentArgs", null)
                }
                // Only decks that have exercises and whose exercises are not all learned qualify.
                // For example, with decks A (count 0), B (count 5, learned) and C (count 3, not
                // learned), the tap opens C; with no match the tap does nothing.
                navController.navigate(R.id.action_global_learnScreen, bundle)
            }
        }

        // Обработчик для блока Колод
        requireView().findViewById<FrameLayout>(R.id.layoutDecks).setOnClickListener {
            // 1. Находим первую доступную Колоду (не learned)
            val targetDeck = data?.let { screenData ->
                screenData.branches.flatMap { branch -> branch.decks }
                    .firstOrNull { deck ->
                        // Берем первую колоду, которая еще не выучена
                        !deck.learned
                    }
            }

            // 2. Если колода найдена — формируем сложную навигацию
            targetDeck?.let { deck ->
                // Цепочка аргументов: глубокий уровень вложенности
                val branchLevel = bundleOf(
                    "ARG_SELECTED_BRANCH_ID" to deck.branchId
                )

                // The result nests three levels: fragmentName HOME with fragmentArgs holding
                // ARG_FRAGMENT_NAME BRANCHES_TREE, whose ARG_FRAGMENT_ARGS holds the deck's
                // branchId.
                val mainLevel = bundleOf(
                    "ARG_FRAGMENT_NAME" to "BRANCHES_TREE",
                    "ARG_FRAGMENT_ARGS" to branchLevel
                )

                val finalBundle = Bundle().apply {
                    putString("fragmentName", "HOME")
                    // As in the exercises handler, Bundle is Parcelable, so mainLevel goes in
                    // through putParcelable.
                    if (Parcelable::class.java.isAssignableFrom(Bundle::class.java)) {
                        putParcelable("fragmentArgs", mainLevel)
                    } else if (Serializable::class.java.isAssignableFrom(Bundle::class.java)) {
                        putSerializable("fragmentArgs", mainLevel as Serializable)
                    }
                }

                // 3. Глобальный переход к MainScreen
                navController.navigate(R.id.action_global_mainScreen, finalBundle)
            }
        }
        // The ring only displays deck progress; disabling it stops the user from dragging the
        // value.
        requireView().findViewById<CircularSeekBar>(R.id.circleDecks).isEnabled = false

        // 2. Настройка RecyclerView
        requireView().findViewById<RecyclerView>(R.id.recyclerBranches).adapter = branchesAdapter

        // 3. Задаём длительность анимаций элементов
        requireView().findViewById<RecyclerView>(R.id.recyclerBranches).itemAnimator?.apply {
            // The same 300 ms applies to adds, removes, changes and moves when updateItems
            // refreshes the list.
            addDuration = 300L
            removeDuration = 300L
            changeDuration = 300L
            moveDuration = 300L
        }
        // Collection starts only after every view and listener above is set, because onDataChanged
        // looks them up with requireView.
        collectDataViewModel(screenViewModel)
    }

    override suspend fun onDataChanged(oldData: MySpaceScreenViewModel.Data?, newData: MySpaceScreenViewModel.Data) {
        super.onDataChanged(oldData, newData)

        requireView().findViewById<MySpaceGaugeView>(R.id.gaugeWords).setCounts(
            newData.trainingsCounts.words,
            true
        )
        requireView().findViewById<MySpaceGaugeView>(R.id.gaugePhrases).setCounts(
            newData.trainingsCounts.phrases,
            true
        )
        // Words and phrases together decide the training controls. With 0 of each, Start is
        // disabled, History is GONE and the no-learned-words text shows; with any learned item the
        // reverse holds.
        val totalLearnedWords = newData.trainingsCounts.words.learnedCount + newData.trainingsCounts.phrases.learnedCount

        requireView().findViewById<MaterialButton>(R.id.buttonStartTraining).isEnabled = totalLearnedWords > 0
        requireView().findViewById<MaterialButton>(R.id.buttonTrainingsHistory).visibility = if(totalLearnedWords == 0) View.GONE else View.VISIBLE
        requireView().findViewById<TextView>(R.id.textNoLearnedWords).visibility = if(totalLearnedWords > 0) View.GONE else View.VISIBLE
        // Learned items but no recorded trainings hide History as INVISIBLE, which keeps its
        // layout space, unlike GONE.
        if (newData.trainings.isEmpty() && requireView().findViewById<MaterialButton>(R.id.buttonTrainingsHistory).visibility == View.VISIBLE) {
            requireView().findViewById<MaterialButton>(R.id.buttonTrainingsHistory).visibility = View.INVISIBLE
        }

        // 1. Подготовка данных
        val totalBranches = newData.branches.size
        val learnedBranchesCount = newData.branches.count { it.learned }

        val allDecks = newData.branches.flatMap { it.decks }
        val totalDecks = allDecks.size
        val learnedDecksCount = allDecks.count { it.learned }

        // Percent of learned decks, e.g. 3 of 12 gives 25f; zero decks yields 0f instead of
        // dividing by zero.
        val progress = if (totalDecks > 0) (learnedDecksCount.toFloat() / totalDecks) * 100f else 0f
        val color = progressColor(progress)

        val totalExercises = allDecks.sumOf { it.exercises.count }
        // This sums learnedCount, so the exercises text below reads learned over total, e.g. 4/10.
        val remainingExercises = allDecks.sumOf { it.exercises.learnedCount }

        // MotionLayout touch transitions stay off until at least one branch is learned, matching
        // the empty-state text shown below.
        requireView().findViewById<MotionLayout>(R.id.layoutContent).isInteractionEnabled = learnedBranchesCount > 0

        // 1. Управляем видимостью RecyclerView
        requireView().findViewById<RecyclerView>(R.id.recyclerBranches).visibility = if (learnedBranchesCount == 0) View.GONE else View.VISIBLE
        requireView().findViewById<TextView>(R.id.textNoLearnedBranches).visibility = if (learnedBranchesCount > 0) View.GONE else View.VISIBLE

        requireView().findViewById<TextView>(R.id.textExercises).text = "$remainingExercises/$totalExercises"
        // The newline puts the deck total on a second line under the learned count.
        requireView().findViewById<TextView>(R.id.textDecks).text = "$learnedDecksCount/\n$totalDecks"
        // Обновление Ветвей
        requireView().findViewById<TextView>(R.id.textBranches).text = "$learnedBranchesCount / $totalBranches"

        requireView().findViewById<CircularSeekBar>(R.id.circleDecks).circleProgressColor = color
        requireView().findViewById<CircularSeekBar>(R.id.circleDecks).setPointerColor(color)
        // Color and pointer are set before progress, so the new value draws in the color for that
        // percentage.
        requireView().findViewById<CircularSeekBar>(R.id.circleDecks).progress = progress

        requireView().findViewById<TextView>(R.id.textSpendTime).text = newData.counts.spendTime.toString()

        // Показываем только выученные ветви
        val visibleBranches = newData.branches.filter { it.learned }
        // The adapter gets only learned branches, the same condition that makes the list visible
        // above.
        branchesAdapter.updateItems(visibleBranches)

        // 4. Tiny Target: подсказка по шкалам показывается один раз
        if (loadCount == 0 && !TinyTargetPrefs.TargetScreen.MY_SPACE_GAUGE_POPUP.isShown) {
            launchInFragmentViewScope {
                delay(1000)
                showGaugeHint(this@MySpaceScreen)
                TinyTargetPrefs.TargetScreen.MY_SPACE_GAUGE_POPUP.isShown = true
            }
        }
    }

    /**
     * Takes the screen as a parameter so click lambdas and the coroutine can pass the fragment
     * explicitly.
     */
    private fun showGaugeHint(screen: ScreenFragment<*>) =
        screen.showPopup(MySpaceGaugeHintPopup())

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
