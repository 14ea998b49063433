/*
 * Shows missions and their tasks as rows of one RecyclerView. items2 is the flat row list: setting
 * missions refills it with the top-level missions, and MissionClickListener splices each mission's
 * tasks in just after it. Mission rows get MissionViewHolder. Task rows get MissionTaskViewHolder,
 * which uses the treeData and homeworks held when it was created to choose where a tap navigates.
 * recyclerView is held only while the adapter is attached, for the listener's scrolling and icon
 * animation.
 */
package missions

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.navigation.NavController
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.audio.DiffRecyclerAdapter
import app.audio.ItemViewHolder
import app.audio.TaggedFields
import app.binding.ItemBinding
import com.synoza.fassaha.R
import com.synoza.models.learn.homeworks.HomeworkList
import com.synoza.models.missionsTree.Mission
import com.synoza.models.missionsTree.MissionTask
import com.synoza.models.missionsTree.MissionTask11Data
import com.synoza.models.missionsTree.MissionTask12Data
import com.synoza.ui.branches.BranchesTreeViewModel

class MissionsAdapter(private val navController: NavController) : DiffRecyclerAdapter<Any>(emptyList()) {
    /**
     * Set in onAttachedToRecyclerView and cleared in onDetachedFromRecyclerView, so it is null
     * while detached.
     */
    var recyclerView: RecyclerView? = null

    /**
     * Read only when a task holder is created and passed into it; a holder made while this is null
     * finds no deck for type 11 tasks.
     */
    var treeData: BranchesTreeViewModel.Data? = null
    /**
     * Also copied into each task holder on creation; while it is null, type 12 task rows get no
     * click listener.
     */
    var homeworks: List<HomeworkList<HomeworkList.HomeworkItem>>? = null

    var missions: List<Mission> = emptyList()
        // items2 - нельзя назвать просто items,
        // так как этот массив использует класс родитель DiffRecyclerAdapter
        set(value) {
            // Replacing missions drops any tasks expanded into items2; the setter itself sends no
            // change notification.
            field = value
            items2.clear()
            items2.addAll(field)
        }

    /**
     * Mixes Mission and MissionTask objects; any other type in it makes getItemViewType throw.
     */
    val items2: MutableList<Any> = mutableListOf()

    // The rows are those of items2, which the mission rows open and close in place.
    override fun getItemCount(): Int = items2.size

    /**
     * The base class was given an empty list, so positions index items2 instead.
     */
    override fun getItem(position: Int): Any = items2[position]

    /**
     * The layout resource id doubles as the view type, so onCreateViewHolder can switch on it.
     */
    override fun getItemViewType(position: Int): Int {
        val item = items2[position]

        return when (item) {
            is Mission -> R.layout.item_mission
            is MissionTask<*> -> R.layout.item_mission_task
            else -> throw IllegalArgumentException("Invalid type of item: ${item.javaClass.simpleName}")
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder<Any> {
        val inflater = LayoutInflater.from(parent.context)

        return when (viewType) {
            R.layout.item_mission -> {
                val view = inflater.inflate(R.layout.item_mission, parent, false)

                // Every child view of the layout is required
                val imageArrow = ViewBindings.findChildViewById<ImageView>(view, R.id.imageArrow)
                    ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.imageArrow))
                val imageMission = ViewBindings.findChildViewById<ImageView>(view, R.id.imageMission)
                    ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.imageMission))
                val textDescription = ViewBindings.findChildViewById<TextView>(view, R.id.textDescription)
                    ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.textDescription))
                val textLearned = ViewBindings.findChildViewById<TextView>(view, R.id.textLearned)
                    ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.textLearned))
                val textName = ViewBindings.findChildViewById<TextView>(view, R.id.textName)
                    ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.textName))

                val viewHolder = MissionViewHolder(
                    ItemBinding(
                        view as FrameLayout,
                        imageArrow,
                        imageMission,
                        textDescription,
                        textLearned,
                        textName
                    )
                )

                // Attached once per holder; the listener reads the holder's current position on
                // each tap, so it stays right after rows shift or are rebound.
                viewHolder.binding.root.setOnClickListener(MissionClickListener(this, viewHolder))

                viewHolder
            }

            R.layout.item_mission_task -> {
                val view = inflater.inflate(R.layout.item_mission_task, parent, false)

                // Every child view of the layout is required
                val imageBadge = ViewBindings.findChildViewById<ImageView>(view, R.id.imageBadge)
                    ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.imageBadge))
                val textInfo = ViewBindings.findChildViewById<TextView>(view, R.id.textInfo)
                    ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.textInfo))
                val textLearned = ViewBindings.findChildViewById<TextView>(view, R.id.textLearned)
                    ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.textLearned))
                val textName = ViewBindings.findChildViewById<TextView>(view, R.id.textName)
                    ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.textName))
                val underline = ViewBindings.findChildViewById<View>(view, R.id.underline)
                    ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.underline))

                // treeData and homeworks are taken as they are now; later assignments reach only
                // holders created after them.
                val viewHolder = MissionTaskViewHolder(
                    ItemBinding(
                        view as FrameLayout,
                        imageBadge,
                        textInfo,
                        textLearned,
                        textName,
                        underline
                    ),
                    treeData,
                    homeworks
                )

                viewHolder
            }

            else -> {
                throw IllegalArgumentException("Invalid viewType: $viewType")
            }
        }
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = null
    }

    /**
     * Two missions count as the same item when name, description and learned all match; every
     * other pair, a mission against a task included, falls back to equals. A mission whose learned
     * flag changes therefore counts as a different item, not a changed one.
     */
    override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean {
        return when (oldItem) {
            is Mission -> {
                if (newItem is Mission) {
                    oldItem.name == newItem.name &&
                            oldItem.description == newItem.description &&
                            oldItem.learned == newItem.learned &&
                            oldItem.name == newItem.name
                } else {
                    oldItem == newItem
                }
            }
            is MissionTask<*> -> {
                if (newItem is MissionTask<*>) {
                    oldItem == newItem
                } else {
                    oldItem == newItem
                }
            }
            else -> {
                oldItem == newItem
            }
        }
    }

    /**
     * Two missions, or two tasks, with the same id count as unchanged; mixed or other pairs use
     * equals.
     */
    override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean {
        return when (oldItem) {
            is Mission -> {
                if (newItem is Mission) {
                    oldItem.id == newItem.id
                } else {
                    oldItem == newItem
                }
            }
            is MissionTask<*> -> {
                if (newItem is MissionTask<*>) {
                    oldItem.id == newItem.id
                } else {
                    oldItem == newItem
                }
            }
            else -> {
                oldItem == newItem
            }
        }
    }

    /**
     * Binds a mission row: name, description, learned label visibility and an icon chosen by
     * learned.
     */
    class MissionViewHolder(
        val binding: ItemBinding
    ) : ItemViewHolder<Any>(binding.root) {
        override fun bind(item: Any, fields: TaggedFields<Any>?) {
            // getItemViewType gives this holder only Mission rows, so the cast holds.
            item as Mission

            binding.textName.text = item.name
            binding.textDetails.text = item.description
            binding.textLearned.isVisible = item.learned

            // extraView must be an ImageView for this row, or the cast throws.
            if (item.learned) {
                (binding.extraView as ImageView).setImageResource(R.drawable.ic_mission_arrow)
            } else {
                (binding.extraView as ImageView).setImageResource(R.drawable.ic_mission)
            }
        }
    }

    /**
     * Inner so that bind can reach the adapter's navController and items2.
     */
    inner class MissionTaskViewHolder(val binding: ItemBinding, private val treeData: BranchesTreeViewModel.Data?, private val homeworks: List<HomeworkList<HomeworkList.HomeworkItem>>?) :
        ItemViewHolder<Any>(binding.root) {
        /**
         * Both colors are resolved once per holder, not on each bind.
         */
        val notLearnedColor = ContextCompat.getColor(binding.root.context, R.color.mission_task_not_learned)
        val learnedColor = ContextCompat.getColor(binding.root.context, R.color.colorPrimaryDark)

        override fun bind(item: Any, fields: TaggedFields<Any>?) {
            item as MissionTask<*>

            val itemData = item.data
            // A recycled holder may still carry the previous task's listener; a task with no
            // target below gets none.
            binding.root.setOnClickListener(null)

            // If restToLearn is non-empty but none of its ids lies in an open deck, the elvis
            // falls through to exercises. Example: restToLearn [4] with no open deck holding 4,
            // and exercises [7] in open deck 12, gives the pair (12, 7). Tapping then opens the
            // learn screen's EXERCISES section for deck 12, starting at exercise 7.
            if (itemData is MissionTask11Data) {
                // 1. Если "restToLearn" не пусто, то перейти с содержимым этого массив в LearnFragment раздел "EXERCISES".
                // 2. Если "excersises" не пусто, то перейти в LearnFragment раздел "EXERCISES" и начать с ID из "excersises".

                val value1 = if (itemData.restToLearn.isNotEmpty()) {
                    findBranchDeck(itemData.restToLearn)
                } else {
                    null
                } ?: if (itemData.exercises.isNotEmpty()) {
                    findBranchDeck(itemData.exercises)
                } else {
                    null
                }

                // With neither list matching an open deck, the row keeps no listener and is not
                // clickable.
                if (value1 != null) {
                    binding.root.setOnClickListener {
                        navController.navigate(
                            R.id.action_global_learnScreen,
                            Bundle().apply {
                                putInt("deckId", value1.first)
                                putString("fragmentName", "EXERCISES")
                                putParcelable("fragmentArgs", bundleOf("ARG_START_EXERCISE_ID" to value1.second))
                            }
                        )
                    }
                }
            } else if (itemData is MissionTask12Data) {
                // 1. Если "restToDo" не пусто, перейти на страницу domashnego zadaniya: gde id eta? объект из "restToDo" с индексом [0]
                // 2. иначе, перейти на страницу domashnego zadaniya: gde id eta? объект из "homeworksTodo" с индексом [0]

                val value1 = if (itemData.restToDo.isNotEmpty()) {
                    itemData.restToDo[0]
                } else {
                    // This is reached only when restToDo is empty; with homeworksTodo empty as
                    // well there is nothing to open, and no listener is set.
                    itemData.homeworks_todo.firstOrNull()
                }

                val findHomework = homeworks?.let { homeworks ->
                    val find = homeworks.find { it.data is HomeworkList.HomeworkTodoData && it.data.id == value1 }
                    find?.let {
                        HomeworkTarget(
                            true,
                            find
                        )
                    }
                        ?: HomeworkTarget(false, null)
                }

                // A listener is set only when homeworks has loaded and a target id exists.
                if (findHomework != null && value1 != null) {
                    binding.root.setOnClickListener {
                        if (findHomework.found) {
                            // The !! holds because found is true only where the matched entry was
                            // stored with it.
                            navController.navigate(R.id.action_mainScreen_to_homeworkScreen, Bundle().apply { putInt("homeworkId", findHomework.homework!!.id) })
                        } else {
                            navController.navigate(R.id.action_mainScreen_to_homeworkTodoScreen, Bundle().apply { putInt("homeworkTodoId", value1) })
                        }
                    }
                }
            }

            // The divider shows only when the next row has the same class as this one. So the last
            // task before a mission, or at the end of the list, has none.
            binding.extraView.isVisible = adapterPosition + 1 != items2.size && items2[adapterPosition + 1]::class == item::class

            binding.textName.text = item.name

            // Any other rank, 0 or negative included, gets bronze.
            val drawableId = when (item.rank) {
                1 -> R.drawable.ic_badge_gold
                2 -> R.drawable.ic_badge_silver
                else -> R.drawable.ic_badge_bronze
            }

            binding.imageIcon.setImageResource(drawableId)

            // The alpha is set in both branches because a recycled holder keeps the 0.2 of an
            // unlearned task.
            if (item.learned) {
                binding.textLearned.setText(R.string.missions_learned)
                binding.textLearned.setTextColor(learnedColor)

                binding.imageIcon.alpha = 1f
            } else {
                binding.textLearned.setText(R.string.missions_not_learned)
                binding.textLearned.setTextColor(notLearnedColor)

                binding.imageIcon.alpha = 0.2f
            }

            binding.textDetails.text = itemData.content
        }

        /**
         * Walks open branches and, inside each, open decks, in order. In each deck it takes the
         * deck's first exercise found among the given ids and returns (deck id, exercise id). The
         * break ends only the current branch, so a match in a later branch replaces an earlier
         * one. Example: ids [5], branch A deck 1 and branch B deck 9 both holding 5, gives (9, 5).
         */
        private fun findBranchDeck(exercises: Array<Int>): Pair<Int, Int>? {
            var result: Pair<Int, Int>? = null

            // A null treeData means no branches, so the result is null.
            for (branch in treeData?.branches ?: emptyList()) {
                if (!branch.open) {
                    continue
                }

                for (deck in branch.decks) {
                    if (!deck.open) {
                        continue
                    }

                    // A deck whose items is null is passed over; contains scans the id array
                    // linearly.
                    val exerciseId = deck.exercises.items?.firstOrNull { exercises.contains(it) }

                    if (exerciseId != null) {
                        result = Pair(deck.id, exerciseId)

                        break
                    }
                }
            }

            return result
        }
    }

    /**
     * As built in bind, found is true exactly when homework is non-null.
     */
    class HomeworkTarget(val found: Boolean, val homework: HomeworkList<*>?)
}
