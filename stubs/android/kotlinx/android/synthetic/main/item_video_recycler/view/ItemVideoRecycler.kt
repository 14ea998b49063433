// Stand-in for the view accessors that the Kotlin Android Extensions compiler plugin generated for
// layout item_video_recycler (the plugin is gone from current Kotlin): each id of the layout as a
// property of the row view, found by id.
package kotlinx.android.synthetic.main.item_video_recycler.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.synoza.fassaha.R

val View.viewIsPlaying: View get() = findViewById(R.id.viewIsPlaying)
val View.textView: TextView get() = findViewById(R.id.textView)
val View.imageCheck: ImageView get() = findViewById(R.id.imageCheck)
val View.imageThumb: ImageView get() = findViewById(R.id.imageThumb)
