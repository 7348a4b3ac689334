package pl.renlania.data.trip

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import pl.renlania.data.atlas.Species

/**
 * Handles the add-one action: records a single find of the given species
 * in the current trip.
 */
class TripActionReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != ACTION_ADD) return
        // Makes sure the store is ready, since a broadcast can start the process without the app's
        // usual startup.
        TripStore.init(context)
        // Drops the broadcast when the extra is missing or names no known species.
        val sp = intent.getStringExtra(EXTRA_SPECIES)?.let { Species.find(it) } ?: return
        // Only collectible species can be recorded.
        if (!sp.collectible) return
        TripStore.addFind(sp, 1)
    }

    companion object {
        const val ACTION_ADD = "pl.renlania.trip.ADD_ONE"
        const val EXTRA_SPECIES = "species"
    }
}
