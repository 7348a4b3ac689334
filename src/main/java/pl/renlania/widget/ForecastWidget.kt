package pl.renlania.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlin.math.roundToInt
import pl.renlania.MainActivity
import pl.renlania.R
import pl.renlania.data.api.SpotDayDto
import pl.renlania.ui.components.shortDayLabel

/**
 * Wspólna baza wszystkich gabarytów widgetu prognozy. Każdy gabaryt to podklasa
 * dostarczająca własny widok przez [render]; cykl życia i odświeżanie są tutaj.
 */
sealed class ForecastWidget : AppWidgetProvider() {

    /** Widok tego gabarytu dla wskazanego widgetu. */
    internal abstract fun render(context: Context, snapshot: WidgetSnapshot, widgetId: Int): RemoteViews

    // --- Cykl życia: identyczny w każdym gabarytcie, więc stoi raz ---

    override fun onUpdate(context: Context, manager: AppWidgetManager, widgetIds: IntArray) {
        val snap = WidgetData.load(context)
        for (id in widgetIds) manager.updateAppWidget(id, render(context, snap, id))
        WidgetRefreshWorker.refreshNow(context)
    }

    /**
     * Runs when the first widget of this size is placed; the refresh schedule is shared by all
     * sizes.
     */
    override fun onEnabled(context: Context) = WidgetRefreshWorker.schedule(context)

    /**
     * Runs when the last widget of this size is removed; other sizes may still be on screen, hence
     * the conditional cancel.
     */
    override fun onDisabled(context: Context) = WidgetRefreshWorker.cancelIfNoWidgets(context)

    // --- Narzędzia współdzielone przez podklasy ---

    protected fun today(): String = LocalDate.now().toString()

    /** Stawia na wskazanym polu wynik (tło wg poziomu, liczba) i etykietę. */
    protected fun RemoteViews.score(
        boxId: Int, textId: Int, labelId: Int?, level: String, score: Double,
    ) {
        // Unknown levels fall back to the weakest background, see levelBackground.
        setInt(boxId, "setBackgroundResource", levelBackground(level))
        setTextViewText(textId, score.roundToInt().toString())
        setTextColor(textId, onLevelColor(level))
        if (labelId != null) {
            // Locale.ROOT keeps the upper-casing independent of the device language.
            setTextViewText(labelId, levelLabel(level).uppercase(Locale.ROOT))
            setTextColor(labelId, onLevelColor(level))
        }
    }

    /** Otwiera aplikację po dotknięciu widgetu; klucz miejsca, jeśli jest, idzie w `open_alert_place`. */
    protected fun openApp(context: Context, key: String?, requestCode: Int): PendingIntent {
        val intent = Intent(context, MainActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            if (key != null) putExtra("open_alert_place", key)
        }
        // The same requestCode with FLAG_UPDATE_CURRENT replaces the extras of the earlier intent,
        // so each widget needs its own code to keep its own place key.
        return PendingIntent.getActivity(
            context, requestCode, intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
        )
    }

    companion object {
        /**
         * Any level outside the three named values, including an empty string, is shown as the
         * lowest one.
         */
        fun levelBackground(level: String): Int = when (level) {
            "wysyp" -> R.drawable.widget_score_wysyp
            "dobrze" -> R.drawable.widget_score_dobrze
            "srednio" -> R.drawable.widget_score_srednio
            else -> R.drawable.widget_score_slabo
        }

        /** Krótki opis poziomu prognozy. */
        fun levelLabel(level: String): String = when (level) {
            "wysyp" -> "wysyp!"
            "dobrze" -> "dobrze"
            "srednio" -> "średnio"
            else -> "mało"
        }

        private val HHMM: DateTimeFormatter = DateTimeFormatter.ofPattern("HH:mm")

        fun updatedLabel(updatedAt: Long): String {
            // Zero or a negative value means no update yet, so no time is shown.
            if (updatedAt <= 0L) return ""
            return Instant.ofEpochMilli(updatedAt)
                .atZone(ZoneId.systemDefault())
                .format(HHMM)
        }

        /** Przerysowuje KAZDY widget kazdego gabarytu — dla wywolan z aplikacji. */
        fun updateAll(context: Context) {
            // getInstance may give null where widgets are unsupported; then nothing is drawn.
            val manager = AppWidgetManager.getInstance(context) ?: return
            val snap = WidgetData.load(context)
            for (kind in kinds) {
                // An empty list skips creating an instance for a size with no widgets.
                val ids = widgetIds(context, manager, kind.type)
                if (ids.isEmpty()) continue
                val widget = kind.create()
                for (id in ids) {
                    // Błąd jednego widgetu nie przerywa odświeżania pozostałych.
                    runCatching { manager.updateAppWidget(id, widget.render(context, snap, id)) }
                }
            }
        }

        /** Czy na ekranie jest choć jeden widget dowolnego gabarytu. */
        fun anyWidgetExists(context: Context): Boolean {
            val manager = AppWidgetManager.getInstance(context) ?: return false
            // Stops at the first size that has a widget.
            return kinds.any { widgetIds(context, manager, it.type).isNotEmpty() }
        }

        /**
         * Rejestr gabarytów: klasa służy do wyszukania ID widgetów,
         * fabryka tworzy instancję do renderowania.
         */
        private val kinds: List<Kind> = listOf(
            Kind(SmallForecastWidget::class.java) { SmallForecastWidget() },
            Kind(MediumForecastWidget::class.java) { MediumForecastWidget() },
            Kind(LargeForecastWidget::class.java) { LargeForecastWidget() },
        )

        /**
         * Pairs the provider class with a factory so a new size needs only one entry in kinds.
         */
        private class Kind(
            val type: Class<out ForecastWidget>,
            val create: () -> ForecastWidget,
        )

        /**
         * A failed lookup counts as no widgets rather than throwing to the caller.
         */
        private fun widgetIds(
            context: Context, manager: AppWidgetManager, type: Class<out ForecastWidget>,
        ): IntArray = runCatching { manager.getAppWidgetIds(ComponentName(context, type)) }
            .getOrNull() ?: IntArray(0)
    }
}

/** Kolor tekstu na tle danego poziomu. */
internal fun onLevelColor(level: String): Int = when (level) {
    "wysyp" -> 0xFFFDF6EC.toInt()
    else -> 0xFF3E2C23.toInt()
}

/** Etykieta widoku: moje miejsce oznaczone gwiazdką. */
fun WidgetPlace.label(): String = if (mine) "⭐ $name" else name

/** Podtytuł karty: dzień prognozy albo podpowiedź o wyraźnie lepszym dniu. */
internal fun WidgetPlace.subtitle(today: String, day: SpotDayDto): String {
    // When the shown day is not today, the best-day hint is skipped and the shown day is named.
    if (day.date != today) return "prognoza na ${shortDayLabel(day.date)}"
    val best = best(today)
    // A better day must lead by at least 5 points, for example 68 against today's 62; a 4-point
    // lead still reads as today being best.
    return if (best != null && best.date != today && best.score - day.score >= 5.0)
        "najlepiej ${shortDayLabel(best.date)} (${best.score.roundToInt()})"
    else "dziś najlepszy dzień"
}

/** Krotka podpowiedz pod wynikiem: jaki to dzień albo który dzień jest wyraźnie lepszy. */
internal fun WidgetPlace.bestDayHint(today: String, day: SpotDayDto): String {
    // Same rule as subtitle, but shorter text and an empty string when nothing is clearly better.
    if (day.date != today) return shortDayLabel(day.date)
    val best = best(today) ?: return ""
    return if (best.date != today && best.score - day.score >= 5.0)
        "najlepiej ${shortDayLabel(best.date)}"
    else ""
}
