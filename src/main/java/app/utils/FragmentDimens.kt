package app.utils

import androidx.fragment.app.Fragment
import ui.helpers.dpToPxFragment

/** [dp] in pixels on the fragment's screen. */
fun Fragment.dpToPxFromFragment(dp: Int): Int = dpToPxFragment(dp)
