/*
 * Lists a training's branches in a RecyclerView, where each row shows the branch name and a level
 * label whose background is tinted with the branch's color string.
 */
package app.trainings.history

import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.audio.BaseAdapter
import app.audio.BaseViewHolder
import androidx.core.graphics.toColorInt as parseColor
import com.synoza.fassaha.R
import com.synoza.models.trainings.TrainingBranch

/**
 * branches is mutable, and assigning it does not notify the adapter by itself, so callers must
 * trigger a rebind.
 */
class BranchAdapter(var branches: List<TrainingBranch>) : BaseAdapter<TrainingBranch>() {

    override fun getItemCount(): Int {
        return branches.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<TrainingBranch> {
        return BranchViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_training_history_branch, parent, false))
    }

    override fun getItem(position: Int): TrainingBranch {
        return branches[position]
    }

    class BranchViewHolder(view: View) : BaseViewHolder<TrainingBranch>(view) {

        override fun bind(item: TrainingBranch) {
            // The level label's background must be a GradientDrawable, and item.color must parse
            // as a color string such as #FF8800; otherwise toColorInt throws.
            with(itemView) {
                (findViewById<TextView>(R.id.textLevelName)
                    .background as GradientDrawable).setColor(item.color.parseColor())
                findViewById<TextView>(R.id.textLevelName).text = item.levelName
                findViewById<TextView>(R.id.textName).text = item.name
            }
        }
    }
}
