// Stand-in for the MapLibre renderer (org.maplibre.android), whose native library loads only on
// Android devices: it keeps the map's state instead of drawing. See stubs/maplibre in the README.
package org.maplibre.android

import android.content.Context

class MapLibre private constructor(val context: Context) {
    companion object {
        @Volatile private var instance: MapLibre? = null

        @JvmStatic
        fun getInstance(context: Context): MapLibre =
            instance ?: synchronized(this) { instance ?: MapLibre(context.applicationContext).also { instance = it } }
    }
}
