/*
 * Ignores its argument and returns null for every item.
 */
package pl.renlania.ui.screens

object NullItemKey : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? = null
}
