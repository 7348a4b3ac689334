package pl.renlania.data.alerts

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

/** Periodic background worker that runs the harvest alert check. */
class HarvestAlertsWorker(
    context: Context,
    params: WorkerParameters,
) : CoroutineWorker(context, params) {
    /**
     * The worker always reports success, so a failed check waits for the next period rather than
     * being retried.
     */
    override suspend fun doWork(): Result {
        HarvestAlerts.tick(applicationContext)
        return Result.success()
    }
}
