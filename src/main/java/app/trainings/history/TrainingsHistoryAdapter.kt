/*
 * Shows paged training history rows, each with a date, word and phrase counters, a duration and an
 * expandable nested list of branches. onCreateViewHolder wires each row's expand button to
 * BranchExpandClickListener and its ExpandableLayout to an ExpansionListener. bind then restores
 * expansion from the item's initialized flag without animation. Rows are matched for diffing by
 * training id and compared by full Training equality.
 */
package app.trainings.history

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.audio.ItemViewHolder
import app.audio.TaggedFields
import app.pagination.PaginationAdapter
import app.pagination.PaginationDataSource
import app.session.AppPrefs
import app.ui.ExpansionListener
import utils.MathUtils
import com.synoza.fassaha.R
import com.synoza.models.trainings.Training
import com.synoza.ui.training.views.TrainingCounterView
import java.text.SimpleDateFormat
import net.cachapa.expandablelayout.ExpandableLayout

class TrainingsHistoryAdapter(dataSource: PaginationDataSource<Training>) : PaginationAdapter<Training>(dataSource) {

    /**
     * All rows share this one formatter through the holder's adapter reference; it prints hour and
     * minute, then day/month/year, in the app language's locale.
     */
    val dateFormat = SimpleDateFormat("HH:mm dd/MM/yyyy", AppPrefs.language.locale)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder<Training> {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_training_history, parent, false)
        view.findViewById<ExpandableLayout>(R.id.expandableRecyclerBranches)
            .setOnExpansionUpdateListener(ExpansionListener(view))
        // The click listener needs the finished holder, so it is attached in also, after the
        // holder is constructed.
        return TrainingViewHolder(view, this).also {
            view.findViewById<ImageView>(R.id.buttonExpand).setOnClickListener(
                BranchExpandClickListener(it)
            )
        }
    }

    class TrainingViewHolder(
        view: View,
        val adapter: TrainingsHistoryAdapter
    ) : ItemViewHolder<Training>(view) {

        override fun bind(item: Training, fields: TaggedFields<Training>?) {
            with(itemView) {
                // Rows alternate backgrounds by the parity of bindingAdapterPosition.
                if (bindingAdapterPosition % 2 == 0) {
                    setBackgroundResource(R.color.trainings_background_even)
                } else {
                    setBackgroundResource(R.color.trainings_background_odd)
                }
                findViewById<TextView>(R.id.textDate).text = adapter.dateFormat.format(item.createdAt)
                findViewById<TrainingCounterView>(R.id.counterWords).setString(
                    item.wordsTrainedCount.toString())
                findViewById<TrainingCounterView>(R.id.counterPhrases).setString(
                    item.phrasesTrainedCount.toString())
                findViewById<TrainingCounterView>(R.id.counterDuration).setString(
                    MathUtils.formatDuration(item.duration))
                // Expansion is set without animation so that recycled rows jump straight to the
                // stored state instead of replaying an open or close.
                findViewById<ExpandableLayout>(R.id.expandableRecyclerBranches).setExpanded(
                    item.initialized, false
                )

                if (item.initialized) {
                    // A recycled view may already hold a BranchAdapter from another training, and
                    // then that adapter is reused with this item's branches; otherwise a new one
                    // is attached.
                    val adapter = findViewById<RecyclerView>(R.id.recyclerBranches).adapter as BranchAdapter?
                    if (adapter == null) {
                        itemView.findViewById<RecyclerView>(R.id.recyclerBranches)
                            .setAdapter(BranchAdapter((this@TrainingViewHolder.adapter.getItem(bindingAdapterPosition) as Training).branches))
                    } else {
                        adapter.notifyDataSetChanged()
                        adapter.branches = item.branches
                    }
                    // Rotating the arrow 180 degrees about the x axis flips it to mark the
                    // expanded state, and 0 restores it.
                    findViewById<ImageView>(R.id.buttonExpand).rotationX = 180f
                } else {
                    findViewById<ImageView>(R.id.buttonExpand).rotationX = 0f
                }
            }
        }
    }

    /**
     * Matching by id lets an edited training keep its row, which areContentsTheSame then compares
     * with Training equality to decide whether to rebind it.
     */
    override fun areItemsTheSame(oldItem: Training, newItem: Training): Boolean {
        return (oldItem as Training).id == (newItem as Training).id
    }

    override fun areContentsTheSame(oldItem: Training, newItem: Training): Boolean {
        return (oldItem as Training) == (newItem as Training)
    }
}
