package pl.renlania.ui.components

import android.content.Context
import pl.renlania.data.update.AppUpdater

/** Runs an update check for the app. */
suspend fun checkForUpdate(context: Context) {
    AppUpdater.check(context, force = true)
}
