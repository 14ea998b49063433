/*
 * Binds pending homework items to two kinds of row, exercises and to-do entries, on top of a
 * PaginationAdapter that pages from the given data source. The item's type picks a layout, that
 * layout id doubles as the view type, and onCreateViewHolder inflates the matching holder.
 * Exercise rows lock or unlock on each bind from their level, branch and deck flags, while to-do
 * rows get one click listener when they are created. Clicks on both kinds end in onItemClick. Item
 * identity is the id, and a content change is any difference by equality.
 */
package app.homework.pending

import android.graphics.drawable.Drawable
import android.graphics.drawable.RippleDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.audio.TaggedFields
import app.audio.ItemViewHolder
import app.binding.ItemHomeworkPendingExerciseBinding
import app.binding.ItemHomeworkPendingTodoBinding
import app.pagination.PaginationAdapter
import app.pagination.PaginationDataSource
import app.session.AppPrefs
import com.synoza.fassaha.R
import com.synoza.models.learn.homeworks.HomeworkItemType
import com.synoza.models.learn.homeworks.HomeworkListPending
import java.text.SimpleDateFormat
import kotlin.math.roundToInt

class HomeworkPendingAdapter(
    dataSource: PaginationDataSource<HomeworkListPending<HomeworkListPending.PendingData>>,
    val onItemClick: (item: HomeworkListPending<HomeworkListPending.PendingData>) -> Unit
) : PaginationAdapter<HomeworkListPending<HomeworkListPending.PendingData>>(dataSource) {

    private val dateFormat = SimpleDateFormat("dd/MM/yyyy", AppPrefs.language.locale)

    /**
     * The layout resource id is used as the view type, so onCreateViewHolder can inflate the same
     * id it switches on; any other HomeworkItemType throws.
     */
    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        return when (item.type) {
            HomeworkItemType.EXERCISE -> R.layout.item_homework_pending_exercise
            HomeworkItemType.HOMEWORK_TODO -> R.layout.item_homework_pending_homework_todo
            else -> throw IllegalArgumentException("Invalid type of item: ${item.type}")
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder<HomeworkListPending<HomeworkListPending.PendingData>> {
        val context = parent.context
        val inflater = LayoutInflater.from(context)
        return when (viewType) {
            R.layout.item_homework_pending_exercise -> ExerciseViewHolder(
                ItemHomeworkPendingExerciseBinding.bind(
                    inflater.inflate(
                        R.layout.item_homework_pending_exercise,
                        parent,
                        false
                    )
                )
            )
            // The listener is set once per holder and looks up the item at click time, so recycled
            // to-do holders need nothing extra in bind.
            R.layout.item_homework_pending_homework_todo -> TodoViewHolder(
                ItemHomeworkPendingTodoBinding.bind(
                    inflater.inflate(
                        R.layout.item_homework_pending_homework_todo,
                        parent,
                        false
                    )
                )
            ).also { holder ->
                holder.itemView.setOnClickListener(TodoItemClickListener(this, holder))
            }
            else -> throw IllegalArgumentException("Invalid viewType: $viewType")
        }
    }

    inner class ExerciseViewHolder(
        private val binding: ItemHomeworkPendingExerciseBinding
    ) : ItemViewHolder<HomeworkListPending<HomeworkListPending.PendingData>>(binding.root) {
        override fun bind(
            item: HomeworkListPending<HomeworkListPending.PendingData>,
            taggedFields: TaggedFields<HomeworkListPending<HomeworkListPending.PendingData>>?
        ) {
            // This assumes an EXERCISE item carries ExerciseData; any other data type fails this
            // cast.
            val content = item.data as HomeworkListPending.ExerciseData
            // The exercise is open only when its level, branch and deck are all unlocked
            val isLocked = with(content) {
                !(level.open && branch.open && deck.open)
            }
            // Both branches set the alpha, the lock icon and the listener because holders are
            // recycled and would otherwise keep a previous item's state.
            if (!isLocked) {
                ripple.alpha = 0
                binding.imageLock.isVisible = false
                binding.root.setOnClickListener(PendingItemClickListener(this@HomeworkPendingAdapter, item))
            } else {
                // 153 out of the 0 to 255 alpha range, about 60 percent, shows the ripple layer
                // over locked rows.
                ripple.alpha = 153.0f.roundToInt()
                binding.imageLock.isVisible = true
                binding.root.setOnClickListener(null)
                // setOnClickListener marks the view clickable even with null, so this line has to
                // come after it.
                binding.root.isClickable = false
            }
            binding.imageLevel.load(content.level.image.url, null)
            binding.textDate.text = binding.root.context.getText(R.string.homework_list_exercise)
            binding.textQuestion.text = content.question.text
            binding.textBranchName.text = content.branch.name
            binding.textDeckName.text = content.deck.name
        }

        /**
         * Expects the root foreground to be a RippleDrawable with a layer at index 1; any other
         * foreground makes the cast throw.
         */
        private val ripple: Drawable
            get() = (binding.root.foreground as RippleDrawable).getDrawable(1) as Drawable
    }

    inner class TodoViewHolder(
        private val binding: ItemHomeworkPendingTodoBinding
    ) : ItemViewHolder<HomeworkListPending<HomeworkListPending.PendingData>>(binding.root) {

        override fun bind(
            item: HomeworkListPending<HomeworkListPending.PendingData>,
            taggedFields: TaggedFields<HomeworkListPending<HomeworkListPending.PendingData>>?
        ) {
            binding.textDate.text = binding.root.context.getText(R.string.homework_list_todo)
            binding.textQuestion.text = (item.data as HomeworkListPending.HomeworkTodoData).question.text
        }
    }

    /**
     * Diffing treats items with the same id as the same item; areContentsTheSame then compares
     * whole items with equals.
     */
    override fun areItemsTheSame(
        old: HomeworkListPending<HomeworkListPending.PendingData>,
        new: HomeworkListPending<HomeworkListPending.PendingData>
    ): Boolean {
        return old.id == new.id
    }

    override fun areContentsTheSame(
        old: HomeworkListPending<HomeworkListPending.PendingData>,
        new: HomeworkListPending<HomeworkListPending.PendingData>
    ): Boolean {
        return old == new
    }
}
