package com.synoza.utils.itemanimators

import androidx.recyclerview.widget.RecyclerView

/** Item animator of a vertical list whose rows slide down into place from above, and back up on removal. */
class MySlideInOutTopAnimator(recyclerView: RecyclerView) : MySlideInOutLeftAnimator(recyclerView, vertical = true)
