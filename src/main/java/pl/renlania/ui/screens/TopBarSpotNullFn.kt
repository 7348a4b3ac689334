/*
 * Ignores its argument and returns null for every item passed in.
 */
package pl.renlania.ui.screens

object TopBarSpotNullFn : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
