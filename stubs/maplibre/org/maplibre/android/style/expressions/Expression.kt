// Stand-in for MapLibre's style expressions (org.maplibre.android.style.expressions): see stubs/maplibre.
package org.maplibre.android.style.expressions

import org.maplibre.geojson.Feature

/**
 * Only "get" is evaluated here; other operators give null.
 */
class Expression(val operator: String, vararg val arguments: Any) {
    /** The expression's value for one feature: "get" reads the feature's property. */
    fun evaluate(feature: Feature): Any? = when (operator) {
        "get" -> feature.getProperty(arguments[0] as String)?.takeIf { it.isJsonPrimitive }?.asString
        else -> null
    }

    companion object {
        @JvmStatic
        fun get(key: String) = Expression("get", key)
    }
}
