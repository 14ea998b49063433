// Stand-in for the view accessors that the Kotlin Android Extensions compiler plugin generated for
// layout item_video_word (the plugin is gone from current Kotlin): each id of the layout as a
// property of the row view, found by id.
package kotlinx.android.synthetic.main.item_video_word.view

import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import com.synoza.fassaha.R

val View.textView: TextView get() = findViewById(R.id.textView)
val View.buttonAdd: ImageButton get() = findViewById(R.id.buttonAdd)
