/*
 * Builds a small reward badge: it inflates its layout into a vertical, centered LinearLayout with
 * an oval background tinted by resolveColor(R.color.colorPrimary). It starts fully transparent, so
 * it stays hidden until its alpha is raised.
 */
package animation

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.synoza.fassaha.R
import app.ui.resolveColor
import app.ui.setTintColor

class SmallRewardView(context: Context, attrs: AttributeSet? = null, flag: Int = 0) : LinearLayout(context, null) {
    private val viewCache = mutableMapOf<Int, View>()

    init {
        LayoutInflater.from(context).inflate(R.layout.view_small_reward, this)

        gravity = Gravity.CENTER
        orientation = LinearLayout.VERTICAL
        setBackgroundResource(R.drawable.oval_shape)
        setTintColor(resolveColor(R.color.colorPrimary))
        alpha = 0f
    }

    /**
     * Memoizes findViewById by id. Lookups that find nothing are not cached and are retried on the
     * next call.
     */
    fun findCachedView(id: Int): View? {
        var view = viewCache[id]
        if(view == null) {
            view = findViewById(id)

            if(view != null) {
                viewCache[id] = view
            }
        }

        return view
    }
}
