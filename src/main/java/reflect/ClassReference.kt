/*
 * Wraps a Java Class as a ClassContainer. Equals and hashCode depend only on that Class, so
 * wrappers of one Class act as the same key.
 */
package reflect

class ClassReference(
    private val jClass: Class<*>,
    moduleName: String,
) : ClassContainer {
    override val javaClass: Class<*>
        get() {
            return jClass
        }

    override fun equals(other: Any?): Boolean {
        return other is ClassReference && jClass == other.jClass
    }

    override fun hashCode(): Int {
        return jClass.hashCode()
    }

    override fun toString(): String {
        return "$jClass (Kotlin reflection is not available)"
    }
}
