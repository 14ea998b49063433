package extensions

import app.utils.Booleans

/** True for a running load state (or true); false for NONE or null. */
val Any?.isTrue: Boolean get() = Booleans.isTrue(this)
