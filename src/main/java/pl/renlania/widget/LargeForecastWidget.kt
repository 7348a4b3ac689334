/*
 * Builds the large widget's RemoteViews, listing up to four places from a WidgetSnapshot, one per
 * row. render takes the first places in snapshot order and fills each row's name, day hint and
 * score. Each row gets its own click intent for its place, while the root opens the app with no
 * place key. When the snapshot has no places, a single message replaces all rows.
 */
package pl.renlania.widget

import android.content.Context
import android.view.View
import android.widget.RemoteViews

import pl.renlania.R

class LargeForecastWidget : ForecastWidget() {

    private data class Row(val row: Int, val name: Int, val day: Int, val score: Int)

    private companion object {
        /**
         * The list order sets the row order, and its size caps how many places are shown. Up to
         * nine rows keep the per-row request codes below the next widget id's base of widgetId*10.
         */
        val ROWS = listOf(
            Row(R.id.spot0, R.id.spot0_name, R.id.spot0_day, R.id.spot0_score),
            Row(R.id.spot1, R.id.spot1_name, R.id.spot1_day, R.id.spot1_score),
            Row(R.id.spot2, R.id.spot2_name, R.id.spot2_day, R.id.spot2_score),
            Row(R.id.spot3, R.id.spot3_name, R.id.spot3_day, R.id.spot3_score),
        )
    }

    override fun render(context: Context, snapshot: WidgetSnapshot, widgetId: Int): RemoteViews {
        val views = RemoteViews(context.packageName, R.layout.widget_large)
        val today = today()
        views.setTextViewText(R.id.updated, updatedLabel(snapshot.updatedAt))

        val spots = snapshot.places.take(ROWS.size)
        if (spots.isEmpty()) {
            views.setViewVisibility(R.id.empty, View.VISIBLE)
            views.setTextViewText(
                R.id.empty,
                context.getString(if (snapshot.isEmpty) R.string.widget_empty else R.string.widget_no_data),
            )
            // All rows are hidden so that only the message shows.
            ROWS.forEach { views.setViewVisibility(it.row, View.GONE) }
        } else {
            views.setViewVisibility(R.id.empty, View.GONE)
            ROWS.forEachIndexed { index, row ->
                val place = spots.getOrNull(index)
                val current = place?.current(today)
                // A place whose current(today) is null has its row hidden even though it counted
                // toward the first four, so fewer rows than places can appear.
                if (place == null || current == null) {
                    views.setViewVisibility(row.row, View.GONE)
                } else {
                    views.setViewVisibility(row.row, View.VISIBLE)
                    views.setTextViewText(row.name, place.label())
                    views.setTextViewText(row.day, place.bestDayHint(today, current))
                    views.score(row.score, row.score, null, current.level, current.score)
                    // The request code is widgetId*10 plus index+1. For widget 7 the rows get 71
                    // to 74 while the root gets 70, so every code within one widget differs.
                    views.setOnClickPendingIntent(
                        row.row,
                        openApp(context, place.key, requestCode = widgetId * 10 + index + 1),
                    )
                }
            }
        }

        views.setOnClickPendingIntent(R.id.root, openApp(context, key = null, requestCode = widgetId * 10))
        return views
    }
}
