/*
 * Builds the medium widget for the first place in the snapshot: its name, a subtitle, its current
 * score and a strip of up to five upcoming days. When there is no place, or current(today) is null
 * for it, a title and a message replace the content, and the score box and day strip are hidden.
 * Tapping the widget opens the app, passing the place key whenever a first place exists.
 */
package pl.renlania.widget

import android.content.Context
import android.view.View
import android.widget.RemoteViews

import pl.renlania.R
import pl.renlania.ui.components.shortDayLabel

class MediumForecastWidget : ForecastWidget() {

    private data class DaySlot(val box: Int, val label: Int, val score: Int)

    private companion object {
        val DAY_SLOTS = listOf(
            DaySlot(R.id.day0, R.id.day0_label, R.id.day0_score),
            DaySlot(R.id.day1, R.id.day1_label, R.id.day1_score),
            DaySlot(R.id.day2, R.id.day2_label, R.id.day2_score),
            DaySlot(R.id.day3, R.id.day3_label, R.id.day3_score),
            DaySlot(R.id.day4, R.id.day4_label, R.id.day4_score),
        )
    }

    override fun render(context: Context, snapshot: WidgetSnapshot, widgetId: Int): RemoteViews {
        val views = RemoteViews(context.packageName, R.layout.widget_medium)
        val today = today()
        val place = snapshot.places.firstOrNull()
        val current = place?.current(today)

        // This fallback also runs when a place exists but has no current entry, and in that case
        // the root click below still carries that place's key.
        if (place == null || current == null) {
            views.setTextViewText(R.id.name, context.getString(R.string.widget_title))
            views.setTextViewText(
                R.id.subtitle,
                context.getString(if (snapshot.isEmpty) R.string.widget_empty else R.string.widget_no_data),
            )
            views.setViewVisibility(R.id.score_box, View.GONE)
            views.setViewVisibility(R.id.days, View.GONE)
        } else {
            views.setViewVisibility(R.id.score_box, View.VISIBLE)
            views.setViewVisibility(R.id.days, View.VISIBLE)
            views.setTextViewText(R.id.name, place.label())
            views.setTextViewText(R.id.subtitle, place.subtitle(today, current))
            views.score(R.id.score_box, R.id.score, R.id.level, current.level, current.score)

            // Days before today are dropped and the rest keep the order of place.days, so slot 0
            // shows the first listed day from today onward.
            val upcoming = place.days.filter { it.date >= today }
            DAY_SLOTS.forEachIndexed { index, slot ->
                val day = upcoming.getOrNull(index)
                if (day == null) {
                    // INVISIBLE rather than GONE keeps the slot's space. With three upcoming days,
                    // slots 3 and 4 stay blank and the first three keep their positions.
                    views.setViewVisibility(slot.box, View.INVISIBLE)
                } else {
                    views.setViewVisibility(slot.box, View.VISIBLE)
                    views.setTextViewText(slot.label, shortDayLabel(day.date))
                    views.score(slot.score, slot.score, null, day.level, day.score)
                }
            }
        }

        // place?.key is null only when the snapshot has no places.
        views.setOnClickPendingIntent(R.id.root, openApp(context, place?.key, requestCode = widgetId * 10))
        return views
    }
}
