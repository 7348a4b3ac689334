package pl.renlania.ui.map

import android.content.Context
import org.maplibre.android.MapLibre
import pl.renlania.data.api.BackendApi
import pl.renlania.ui.theme.Palette

/** MapLibre configuration for the in-app map. */
object MapStyle {

    /** Backend-hosted style JSON. It swaps to the dark variant when [dark] is true
     *  (defaults to the app theme). */
    fun url(dark: Boolean = Palette.dark): String =
        BackendApi.BASE + if (dark) "/map/style-dark.json" else "/map/style.json"

    /** Initialize MapLibre with the application context. */
    fun init(context: Context) {
        // Passing the application context keeps the MapLibre singleton from holding an Activity;
        // calling this again with any context is expected to return the same instance.
        MapLibre.getInstance(context.applicationContext)
    }
}
