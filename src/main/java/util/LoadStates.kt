package util

import app.data.LoadState

/** True while the action keyed by this state runs (shown or not yet shown as loading). */
fun LoadState?.isLoading(): Boolean = this == LoadState.LOADING || this == LoadState.SHOW_LOADING
