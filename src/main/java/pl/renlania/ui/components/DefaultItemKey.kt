package pl.renlania.ui.components

// Default content type of a lazy list item: none.
internal object DefaultItemKey : (Any?) -> Any? {
  /**
   * Returning null gives every item the same, empty content type.
   */
  override fun invoke(item: Any?): Any? = null
}
