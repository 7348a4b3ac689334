// Stand-in for MapLibre's style layers (org.maplibre.android.style.layers): layers keep their
// properties instead of drawing. See stubs/maplibre.
package org.maplibre.android.style.layers

import org.maplibre.android.style.expressions.Expression

class PropertyValue<T>(@JvmField val name: String, @JvmField val value: T)

abstract class Layer(val id: String) {
    private val values = LinkedHashMap<String, Any?>()

    /**
     * Values are only stored by name, with no check of name or type, and nothing is drawn, while
     * MapLibre hands each one to its native layer.
     */
    fun setProperties(vararg properties: PropertyValue<*>) {
        properties.forEach { values[it.name] = it.value }
    }

    /** The value set for a property, e.g. "line-color". */
    fun getPropertyValue(name: String): Any? = values[name]
}

class CircleLayer(id: String, val sourceId: String) : Layer(id) {
    fun withProperties(vararg properties: PropertyValue<*>) = apply { setProperties(*properties) }
}

class LineLayer(id: String, val sourceId: String) : Layer(id) {
    fun withProperties(vararg properties: PropertyValue<*>) = apply { setProperties(*properties) }
}

class SymbolLayer(id: String, val sourceId: String) : Layer(id) {
    fun withProperties(vararg properties: PropertyValue<*>) = apply { setProperties(*properties) }
}

object Property {
    const val LINE_CAP_ROUND = "round"
    const val LINE_JOIN_ROUND = "round"
}

object PropertyFactory {
    @JvmStatic fun circleColor(color: Int) = PropertyValue("circle-color", color)
    @JvmStatic fun circleColor(expression: Expression) = PropertyValue("circle-color", expression)
    @JvmStatic fun circleRadius(radius: Float) = PropertyValue("circle-radius", radius)
    @JvmStatic fun circleStrokeColor(color: Int) = PropertyValue("circle-stroke-color", color)
    @JvmStatic fun circleStrokeWidth(width: Float) = PropertyValue("circle-stroke-width", width)
    @JvmStatic fun iconAllowOverlap(value: Boolean) = PropertyValue("icon-allow-overlap", value)
    @JvmStatic fun iconIgnorePlacement(value: Boolean) = PropertyValue("icon-ignore-placement", value)
    @JvmStatic fun iconImage(name: String) = PropertyValue("icon-image", name)
    @JvmStatic fun iconImage(expression: Expression) = PropertyValue("icon-image", expression)
    @JvmStatic fun lineCap(value: String) = PropertyValue("line-cap", value)
    @JvmStatic fun lineColor(color: Int) = PropertyValue("line-color", color)
    @JvmStatic fun lineJoin(value: String) = PropertyValue("line-join", value)
    @JvmStatic fun lineWidth(width: Float) = PropertyValue("line-width", width)
}
