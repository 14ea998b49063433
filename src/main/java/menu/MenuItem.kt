/*
 * Holds a menu entry's label, drawable icon and click handler, each optional.
 */
package menu

import androidx.annotation.DrawableRes

data class MenuItem(
    val text: String?,
    @DrawableRes val icon: Int?,
    val onClickListener: MenuItemClickListener?
)
