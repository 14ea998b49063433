/*
 * Builds the image choices of an Exercise11Fragment once its image layout has a measured width.
 * Each item is sized to half of that width less 60 dp, and each answer's index is both its key in
 * choiceItems and the index reported when it is tapped.
 */
package app.exercise.listeners

import android.view.View
import ui.helpers.dpToPxFragment as dpToPxFromFragment
import com.synoza.ui.learn.tabs.exercises.types.Exercise11Fragment
import com.synoza.ui.learn.tabs.exercises.types.Exercise11Fragment.ChoiceItem

class Exercise11LayoutListener(
    private val fragment: Exercise11Fragment,
) : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        view: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int,
    ) {
        // Removing itself first makes this a one-shot listener, so later layout passes don't
        // inflate duplicate items.
        view.removeOnLayoutChangeListener(this)
        // Two images per row, after subtracting the horizontal margins
        val itemSize = (fragment.binding.layoutSelectImage.width - fragment.dpToPxFromFragment(60)) / 2

        // Example: a 400 px wide layout with 60 dp equal to 150 px gives (400 - 150) / 2 = 125 px
        // per item.
        fragment.data.exercise.exerciseData.answer.selectImage.forEachIndexed { index, imageAnswer ->
            fragment.choiceItems.put(index, ChoiceItem.ImageChoiceItem.inflate(
                fragment.layoutInflater,
                fragment.binding.layoutSelectImage,
                imageAnswer,
                itemSize
            ) {
                fragment.onChoiceSelected(index)
            })
        }
    }
}
