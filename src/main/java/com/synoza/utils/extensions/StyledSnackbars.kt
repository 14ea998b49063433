package com.synoza.utils.extensions

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment

/** The styled snackbar under the argument names the exercise screens use. */
fun Fragment.showStyledSnackbar(@StringRes messageId: Int, @DrawableRes background: Int, @DrawableRes iconId: Int) =
    showStyledSnackbar(message = messageId, backgroundRes = background, iconStart = iconId)
