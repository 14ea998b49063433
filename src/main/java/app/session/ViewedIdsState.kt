package app.session

/**
 * The ids of the items the user has already seen, and how many are still unseen. It is stored in
 * the preferences as its toString() form, "count;id,id,...", which parse() reads back.
 */
data class ViewedIdsState(val count: Int, val ids: Set<Int>) {

    override fun toString(): String = "$count;${ids.joinToString(",")}"

    companion object {
        /** A missing or unreadable value gives no seen ids and nothing unseen. */
        fun parse(value: String?): ViewedIdsState {
            val parts = value.orEmpty().split(";", limit = 2)
            val count = parts[0].toIntOrNull() ?: return ViewedIdsState(0, emptySet())
            val ids = parts.getOrNull(1).orEmpty().split(",").mapNotNull { it.toIntOrNull() }.toSet()
            return ViewedIdsState(count, ids)
        }
    }
}
