package pl.renlania.widget

import android.content.Context
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import java.util.concurrent.TimeUnit

/**
 * Background refresh of the widgets' data on a ~3-hour cadence, scheduled as a
 * periodic WorkManager job that requires a network connection.
 *
 * A failed fetch is ignored: the widgets are repainted anyway and keep showing
 * their last stored data rather than being erased.
 */
class WidgetRefreshWorker(context: Context, params: WorkerParameters) :
    CoroutineWorker(context, params) {

    override suspend fun doWork(): Result {
        // Guard before any fetch: once no widget remains, a queued run quits
        // without a network call.
        if (!ForecastWidget.anyWidgetExists(applicationContext)) {
            // Cancels only the periodic work; this run still ends as a success.
            cancelIfNoWidgets(applicationContext)
            return Result.success()
        }
        // A thrown refresh is swallowed here so the repaint below still runs and the widgets keep
        // their last stored data.
        runCatching { WidgetData.refresh(applicationContext) }
        // Always repaint, whether the refresh succeeded or not.
        ForecastWidget.updateAll(applicationContext)
        // Success even after a failed fetch, so WorkManager applies no retry backoff; the next
        // periodic run tries again.
        return Result.success()
    }

    companion object {
        private const val PERIODIC = "widget_refresh"
        private const val ONE_OFF = "widget_refresh_now"
        private const val REFRESH_HOURS = 3L
        /**
         * Shared by both requests: runs wait for a connection instead of starting offline.
         */
        private val constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()

        /** Enqueue the unique ~3-hour pull. KEEP leaves an already-scheduled run
         *  untouched. Idempotent — safe to call whenever a widget exists. */
        fun schedule(context: Context) {
            WorkManager.getInstance(context).enqueueUniquePeriodicWork(
                PERIODIC,
                ExistingPeriodicWorkPolicy.KEEP,
                PeriodicWorkRequestBuilder<WidgetRefreshWorker>(REFRESH_HOURS, TimeUnit.HOURS)
                    .setConstraints(constraints)
                    .build(),
            )
        }

        /** Ensure the periodic pull exists AND queue a one-off pull right now, so
         *  the widgets fill without waiting for the periodic's first run. KEEP on
         *  both means back-to-back calls coalesce into a single refresh / schedule. */
        fun refreshNow(context: Context) {
            schedule(context)
            // A separate unique name keeps this one-off from replacing the periodic work; with
            // KEEP, a one-off still pending absorbs further calls.
            WorkManager.getInstance(context).enqueueUniqueWork(
                ONE_OFF,
                ExistingWorkPolicy.KEEP,
                OneTimeWorkRequestBuilder<WidgetRefreshWorker>().setConstraints(constraints).build(),
            )
        }

        /** Drop the periodic pull once no widget remains. */
        fun cancelIfNoWidgets(context: Context) {
            if (ForecastWidget.anyWidgetExists(context)) return
            WorkManager.getInstance(context).cancelUniqueWork(PERIODIC)
        }
    }
}
