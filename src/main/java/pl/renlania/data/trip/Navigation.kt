package pl.renlania.data.trip

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

/** Przekazanie miejscówki zewnętrznej aplikacji nawigacyjnej. */
object Navigation {

    /**
     * Otwiera nawigację do podanych współrzędnych w zewnętrznej aplikacji.
     * Próbuje kolejno: Google Maps (pakiet), dowolnego handlera `geo:` —
     * zwraca false gdy nie znaleziono żadnej.
     */
    fun open(context: Context, lat: Double, lon: Double, label: String): Boolean {
        val encoded = Uri.encode(label)
        // Order is priority: the Maps-specific URI first, then any geo: handler; the label is
        // encoded so spaces and brackets cannot break the query.
        val uris = listOf(
            // Nawigacja gps wprost w Google Maps.
            Uri.parse("google.navigation:q=$lat,$lon") to "com.google.android.apps.maps",
            // Ogólny URI geo — dowolna apka mapy.
            Uri.parse("geo:0,0?q=$lat,$lon($encoded)") to null,
        )
        for ((uri, pkg) in uris) {
            val intent = Intent(Intent.ACTION_VIEW, uri).apply {
                pkg?.let(::setPackage)
                // Needed because context may not be an Activity.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            try {
                context.startActivity(intent)
                return true
            } catch (_: ActivityNotFoundException) {
            } catch (_: SecurityException) {
            }
        }
        return false
    }
}
