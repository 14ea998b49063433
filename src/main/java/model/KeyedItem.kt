/*
 * A contract for identified items that redeclares hashCode and exposes a nullable string key.
 */
package model

interface KeyedItem<T> : Identified {
    override fun hashCode(): Int
    fun getKey(): String?
}
