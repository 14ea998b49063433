package states

import solver.TabEnums

/** A word's state in the match-pairs exercise (type 8), with its colours (TabEnums records them by value 1 to 3). */
enum class WordState {
    NORMAL, SELECTED, WRONG;

    val textColor: Int get() = TabEnums.wordText(ordinal + 1)
    val backgroundColor: Int get() = TabEnums.wordBackground(ordinal + 1)
}
