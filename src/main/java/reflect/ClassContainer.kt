/*
 * Requires implementers to expose their backing Java Class as javaClass.
 */
package reflect

interface ClassContainer : ud.c_2 {
    val javaClass: Class<*>
}
