/*
 * Adapts paged homework entries into list rows. The data source feeds a PaginationAdapter,
 * onCreateViewHolder inflates item_homework and wraps its views in an AudioViewBinding, and each
 * holder's bind styles the row by its unwatched flag, kind of payload and status. A click maps the
 * row's current position back to its item and passes it to the owner's callback. For list diffing,
 * items are the same when their ids match and unchanged when they are fully equal.
 */
package app.homeworklist

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.audio.ItemViewHolder
import app.audio.TaggedFields
import app.pagination.PaginationAdapter
import app.pagination.PaginationDataSource
import app.session.AppPrefs
import app.ui.applyTypefaceFromResource
import app.ui.setTintColor as tintBackground
import app.binding.AudioViewBinding
import com.synoza.fassaha.R
import com.synoza.models.learn.homeworks.HomeworkList
import java.text.SimpleDateFormat

internal class HomeworkListAdapter(
    dataSource: PaginationDataSource<HomeworkList<HomeworkList.HomeworkItem>>,
    private val onItemClick: (HomeworkList<HomeworkList.HomeworkItem>) -> Unit
) : PaginationAdapter<HomeworkList<HomeworkList.HomeworkItem>>(dataSource) {

    /**
     * Built once per adapter, so the locale is read from AppPrefs at construction and a later
     * language change does not reach this formatter.
     */
    private val dateFormat = SimpleDateFormat("dd/MM/yyyy", AppPrefs.language.locale)

    inner class HomeworkViewHolder(val binding: AudioViewBinding) : ItemViewHolder<HomeworkList<HomeworkList.HomeworkItem>>(binding.root) {
        override fun bind(data: HomeworkList<HomeworkList.HomeworkItem>, taggedFields: TaggedFields<HomeworkList<HomeworkList.HomeworkItem>>?) {
            // Both branches set the same four properties because holders are reused; leaving one
            // out would carry the previous row's styling over.
            if (data.unwatched) {
                binding.root.setBackgroundResource(R.drawable.item_homework_background_unwatched)
                binding.textNew.visibility = View.VISIBLE
                binding.textQuestion.applyTypefaceFromResource(R.font.montserrat_semi_bold)
                binding.textDate.setTextColor(ContextCompat.getColor(binding.root.context, R.color.homework_text_date_unwatched))
            } else {
                binding.root.setBackgroundResource(R.drawable.item_homework_pending_background)
                // INVISIBLE rather than GONE keeps the badge's space, so the row layout does not
                // shift between the two states.
                binding.textNew.visibility = View.INVISIBLE
                binding.textQuestion.applyTypefaceFromResource(R.font.montserrat_medium)
                binding.textDate.setTextColor(ContextCompat.getColor(binding.root.context, R.color.homework_text_date))
            }

            // The inner data shadows the item only inside this when; the date and status lines
            // below read the outer item again.
            when(val data = data.data) {
                is HomeworkList.ExerciseData -> {
                    binding.textQuestion.setText(binding.root.context.getText(R.string.homework_list_exercise))
                }
                is HomeworkList.HomeworkTodoData -> {
                    binding.textQuestion.setText(binding.root.context.getText(R.string.homework_list_todo))
                }
            }
            binding.textDate.text = dateFormat.format(data.updatedAt)

            // The status supplies both its label and its colour, and the colour is used for the
            // text and the tint of the marker view.
            binding.textStatus.setText(data.status.stringResId)
            binding.textStatus.setTextColor(ContextCompat.getColor(binding.root.context, data.status.colorResId))
            binding.viewStatusColor.tintBackground(ContextCompat.getColor(binding.root.context, data.status.colorResId))
        }

    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ItemViewHolder<HomeworkList<HomeworkList.HomeworkItem>> {
        val inflater = LayoutInflater.from(parent.context)
        // Inflated without attaching, so the parent's layout params apply while the RecyclerView
        // adds the row itself.
        val view = inflater.inflate(R.layout.item_homework, parent, false)

        // Fails with the missing view's resource name, as generated bindings do
        fun <T : View> requireView(id: Int): T = view.findViewById<T>(id)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        // The cast requires the layout's root to be a FrameLayout; any other root throws
        // ClassCastException here.
        val v = AudioViewBinding(
            view as FrameLayout,
            requireView<ImageView>(R.id.imageHomework),
            requireView<TextView>(R.id.textDate),
            requireView<TextView>(R.id.textNew),
            requireView<TextView>(R.id.textQuestion),
            requireView<TextView>(R.id.textStatus),
            requireView<View>(R.id.viewStatusColor))

        val holder = HomeworkViewHolder(v)
        // One listener per holder reads the position at click time, so it stays correct after
        // items move; NO_POSITION, as while the row is being removed, makes the click do nothing.
        view.setOnClickListener {
            val position = holder.bindingAdapterPosition
            if (position == RecyclerView.NO_POSITION) return@setOnClickListener
            val item = getItem(position)
            onItemClick(item)
        }
        return holder
    }

    override fun areItemsTheSame(
        oldItem: HomeworkList<HomeworkList.HomeworkItem>,
        newItem: HomeworkList<HomeworkList.HomeworkItem>
    ): Boolean {
        return oldItem.id == newItem.id
    }

    override fun areContentsTheSame(
        oldItem: HomeworkList<HomeworkList.HomeworkItem>,
        newItem: HomeworkList<HomeworkList.HomeworkItem>
    ): Boolean {
        return oldItem == newItem
    }
}
