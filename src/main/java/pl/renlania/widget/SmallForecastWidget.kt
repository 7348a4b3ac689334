/*
 * Builds the small widget: the first place's name, subtitle and current score. When there is no
 * place or no current entry for today, it shows a title and a message instead. Tapping anywhere
 * opens the app, with the place key if a place exists.
 */
package pl.renlania.widget

import android.content.Context
import android.view.View
import android.widget.RemoteViews

import pl.renlania.R

class SmallForecastWidget : ForecastWidget() {

    override fun render(context: Context, snapshot: WidgetSnapshot, widgetId: Int): RemoteViews {
        val views = RemoteViews(context.packageName, R.layout.widget_small)
        val today = today()
        val place = snapshot.places.firstOrNull()
        val current = place?.current(today)

        if (place == null || current == null) {
            views.setTextViewText(R.id.name, context.getString(R.string.widget_title))
            // widget_empty is used when the snapshot reports isEmpty, and widget_no_data
            // otherwise, which also covers a first place with no current entry.
            views.setTextViewText(
                R.id.subtitle,
                context.getString(if (snapshot.isEmpty) R.string.widget_empty else R.string.widget_no_data),
            )
            views.setViewVisibility(R.id.score_box, View.GONE)
        } else {
            views.setViewVisibility(R.id.score_box, View.VISIBLE)
            views.setTextViewText(R.id.name, place.label())
            views.setTextViewText(R.id.subtitle, place.subtitle(today, current))
            views.score(R.id.score_box, R.id.score, R.id.level, current.level, current.score)
        }

        // Uses the same root request code, widgetId*10, as the other widget sizes.
        views.setOnClickPendingIntent(R.id.root, openApp(context, place?.key, requestCode = widgetId * 10))
        return views
    }
}
