package pl.renlania.ui.components

import android.content.Context
import pl.renlania.data.update.AppUpdater

/** Runs an update check for the app. */
public suspend fun checkForUpdate(context: Context) {
    // The second argument is passed as true.
    AppUpdater.check(context, true);
}
