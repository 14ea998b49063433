package ui.selectsubject.impl

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.audio.DiffRecyclerAdapter
import app.audio.ItemViewHolder
import app.audio.TaggedFields
import app.binding.ItemSubjectBinding
import com.google.android.material.button.MaterialButton
import com.synoza.fassaha.R
import com.synoza.models.subjects.SubjectTree

/**
 * A RecyclerView adapter for displaying subjects ([SubjectTree]) as a scrollable list.
 *
 * This adapter inflates [ItemSubjectBinding] for item views and, when [imageUrl] is set,
 * loads it into each new item's image. Clicks on an item's start button are forwarded
 * to the [onSubjectClick] lambda.
 *
 */
class SubjectsAdapter(
    val onSubjectClick: (SubjectTree) -> Unit
) : DiffRecyclerAdapter<SubjectTree>(emptyList()) {

    /** Image loaded into every newly created item before its subject is bound. */
    var imageUrl: Any? = null

    /**
     * ViewHolder that binds a [SubjectTree] item into the item layout.
     *
     * @param binding The view binding for the item layout.
     */
    class SubjectViewHolder(
        val binding: ItemSubjectBinding
    ) : ItemViewHolder<SubjectTree>(binding.root) {
        override fun bind(item: SubjectTree, data: TaggedFields<SubjectTree>?) {
            with(binding) {
                // Inside item.apply, name and description come from item, while the view fields
                // come from binding.
                item.apply {
                    textName.text = name
                    textDescription.text = description
                    // A null image or URL keeps whatever the view already shows, such as the
                    // creation-time imageUrl or a recycled item's picture.
                    illustrationImage?.url?.let { url -> imageSubject.load(url, null) }
                }
            }
        }
    }

    /**
     * Compares old and new items by id.
     *
     * @param oldItem  The previously displayed [SubjectTree].
     * @param newItem  The newly loaded [SubjectTree].
     * @return `true` if both items have the same id.
     */
    override fun areItemsTheSame(
        oldItem: SubjectTree,
        newItem: SubjectTree
    ): Boolean = oldItem.id == newItem.id

    override fun areContentsTheSame(
        oldItem: SubjectTree,
        newItem: SubjectTree
    ): Boolean = oldItem == newItem

    /**
     * Inflates [ItemSubjectBinding] for each new [SubjectViewHolder]
     * and wires click behavior to [onSubjectClick].
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ItemViewHolder<SubjectTree> = SubjectViewHolder(
        ItemSubjectBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            .apply { imageUrl?.let { imageSubject.load(it, null) } }
    ).apply {
        // Attached once per holder; the listener reads the position at click time, so rebinding
        // needs no new listener.
        itemView.findViewById<MaterialButton>(R.id.buttonStart)
            .setOnClickListener(SubjectClickListener(this@SubjectsAdapter, holder = this))
    }

    /**
     * Uses the item layout as the view type.
     *
     * @return The item layout resource.
     */
    override fun getItemViewType(position: Int): Int = R.layout.item_subject
}
