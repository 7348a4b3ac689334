/*
 * Returns the content type of the item at a given index by applying contentType to it.
 */
package pl.renlania.ui.components

private class TripPhotosSectionContentTypeLookup(
  private val contentType: (Any) -> Any?,
  private val items: List<Any>,
) : (Int) -> Any? {
  override fun invoke(index: Int) = contentType(items[index])
}
