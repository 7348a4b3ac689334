/*
 * Requests a harvest alert preview and shows a short toast only when the preview reports it did
 * not fire.
 */
package pl.renlania.ui.screens

import android.content.Context
import android.widget.Toast
import pl.renlania.data.alerts.HarvestAlerts

internal suspend fun showPreviewToast(ctx: Context) {
    val fired = HarvestAlerts.preview(ctx)
    // The toast tells the user to enable notifications first.
    if (!fired) Toast.makeText(ctx, "Najpierw włącz powiadomienia", Toast.LENGTH_SHORT).show()
}
