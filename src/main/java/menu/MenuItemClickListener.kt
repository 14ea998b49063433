/*
 * Single-method callback that receives the view a click came from.
 */
package menu

import android.view.View

interface MenuItemClickListener {
    fun onClick(view: View)
}
