/*
 * Exercises the trip and spot stores, report contribution and the alert checks on Robolectric with
 * the stubbed backend. @Before re-initialises TripStore and MySpotsStore against this app. The
 * store tests write data, wait for the JSON file, restart the store and compare what it reads
 * back. The contribution test sends reports by trip age and then with the backend down. The alert
 * tests set AlertSettings, call HarvestAlerts.tick for TestBackend.day and inspect the posted
 * notifications and the place extra in their tap intent.
 */
package pl.renlania.data.trip

import android.Manifest
import android.app.Application
import android.app.NotificationManager
import java.io.File
import java.time.LocalDate
import java.time.ZoneId
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pl.renlania.TestBackend
import pl.renlania.awaitFile
import pl.renlania.data.alerts.AlertSettings
import pl.renlania.data.alerts.AlertSettingsStore
import pl.renlania.data.alerts.HarvestAlerts
import pl.renlania.data.api.BackendApi
import pl.renlania.data.api.ReportDto
import pl.renlania.data.api.SpotDto
import pl.renlania.data.atlas.Species
import pl.renlania.data.spots.MySpotsStore
import pl.renlania.data.spots.toCachedForecast
import pl.renlania.restart
import pl.renlania.restartWorkManager

@RunWith(RobolectricTestRunner::class)
class TripDataTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * 86,400,000 ms, used to date manual trips whole days back from now.
     */
    private val day = 24 * 3_600_000L

    @Before
    fun stores() {
        TestBackend.stub
        restart(TripStore, "dir") { TripStore.init(app) }
        restart(MySpotsStore, "file") { MySpotsStore.init(app) }
    }

    @Test
    fun finishedTripWithFindsSurvivesReloadAndCountsInSeasonStats() {
        // Starts the active trip; the two finds of 3 and 2 give a totalCount of 5 after the
        // reload.
        val trip = TripStore.start()
        TripStore.addFind(Species.of("borowik"), 3)
        TripStore.addFind(Species.of("kurka"), 2)
        TripStore.finish()
        // Waiting for the finished trip's file before the restart lets the reload read that trip
        // from disk.
        awaitFile(File(app.filesDir, "trips/${trip.id}.json"))
        restart(TripStore, "dir") { TripStore.init(app) }
        val saved = TripStore.history.value.single { it.id == trip.id }
        assertEquals(5, saved.totalCount)
        // Stats are for the current year, which holds this trip because it was started now.
        val stats = SeasonStatsCalculator.compute(TripStore.history.value, LocalDate.now().year)
        assertEquals(1, stats.trips)
        assertEquals(5, stats.mushrooms)
    }

    @Test
    fun savedSpotKeepsItsCachedForecastAfterReload() = runBlocking {
        val spot = MySpotsStore.add("Pod dębem", 52.70, 23.85)
        val forecast = BackendApi.forecast(52.70, 23.85).toCachedForecast()
        MySpotsStore.setForecast(spot.id, forecast)
        awaitFile(File(app.filesDir, "spots/my_spots.json"))
        // awaitFile only waits for the file to exist, which may already be true after add; the
        // pause gives the forecast's write time before the reload.
        Thread.sleep(200)
        restart(MySpotsStore, "file") { MySpotsStore.init(app) }
        // The score is a Double, compared with a tolerance of 1e-9.
        assertEquals(forecast.score, MySpotsStore.find(spot.id)!!.forecast!!.score, 1e-9)
    }

    @Test
    fun sendDueSendsOnlyReportsPastTheirDelayAndWaitsOutADownBackend() = runBlocking {
        TripStore.setShareReports(true)
        val now = System.currentTimeMillis()
        // Adds a trip whose id is its end time, n days before now, starting two hours (7,200,000
        // ms) earlier, with one find of 4 kurka at 53.88, 17.72.
        fun manual(endedDaysAgo: Int) = TripStore.addManualTrip(Trip(
            "${now - endedDaysAgo * day}", now - endedDaysAgo * day - 7_200_000, now - endedDaysAgo * day,
            finds = listOf(Find(1, "kurka", 4, now, 53.88, 17.72)),
        ))
        val due = manual(5)
        val fresh = manual(0)
        // With the same now, the trip that ended 5 days ago must be SENT while the one that ended
        // now stays PENDING.
        Contribution.sendDue(now)
        val byId = TripStore.history.value.associateBy { it.id }
        assertEquals(ReportState.SENT, byId.getValue(due.id).reportState)
        assertEquals(ReportState.PENDING, byId.getValue(fresh.id).reportState)
        val forecast = BackendApi.forecast(53.88, 17.72)
        // The sent trip's reportCell must equal the h3_cell the backend gives for the find's
        // coordinates.
        assertEquals(due.reportCell, forecast.h3_cell)
        val later = manual(4)
        // A send attempted while the backend is down must leave the 4-day-old trip present and
        // PENDING.
        TestBackend.down { runBlocking { Contribution.sendDue(now) } }
        assertEquals(ReportState.PENDING, TripStore.history.value.single { it.id == later.id }.reportState)
    }

    @Test
    fun tickNotifiesAWatchedSpotAboveThresholdAndTheTapOpensIt() = runBlocking {
        // Granted so that an empty notification list reflects the alert settings rather than a
        // missing permission.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // As the manifest's start-up provider would; settings changes reschedule the check through it.
        restartWorkManager()
        AlertSettingsStore.init(app)
        // Picks the stub spot with the highest single-day outlook score across all regions.
        val spot = BackendApi.spots().regions.flatMap { it.spots }.maxBy { it.outlook.maxOf { d -> d.score } }
        val nm = app.getSystemService(NotificationManager::class.java)
        // With minScore 101 the tick must post nothing; lowering it to 1 must post exactly one
        // notification.
        AlertSettingsStore.update(app) { AlertSettings(mySpots = false, watched = setOf(spot.id), minScore = 101, weekendPlan = false) }
        HarvestAlerts.tick(app, TestBackend.day)
        assertTrue(shadowOf(nm).allNotifications.isEmpty())
        AlertSettingsStore.update(app) { it.copy(minScore = 1) }
        HarvestAlerts.tick(app, TestBackend.day)
        // The content PendingIntent's saved intent carries "p:" plus the spot id under
        // EXTRA_PLACE.
        val tap = shadowOf(shadowOf(nm).allNotifications.single().contentIntent).savedIntent
        assertEquals("p:${spot.id}", tap.getStringExtra(HarvestAlerts.EXTRA_PLACE))
    }

    @Test
    fun weekendPlanNamesTheBestWatchedPlaceForTheWeekendOnceAndOnlyWhenOn() = runBlocking {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        restartWorkManager()
        AlertSettingsStore.init(app)
        val spots = BackendApi.spots().regions.flatMap { it.spots }.take(3)
        val weekend = setOf("2026-08-22", "2026-08-23") // TestBackend.day is a Thursday
        // The watched spot with the highest score on either weekend day; maxOf throws if a spot's
        // outlook lacks both dates.
        val best = spots.maxBy { s -> s.outlook.filter { it.date in weekend }.maxOf { it.score } }
        val nm = app.getSystemService(NotificationManager::class.java)
        // With weekendPlan off the tick posts nothing; switching on only weekendPlan must give
        // exactly one notification, which names best.
        AlertSettingsStore.update(app) { AlertSettings(mySpots = false, watched = spots.map { it.id }.toSet(), minScore = 101, weekendPlan = false, surge = false) }
        HarvestAlerts.tick(app, TestBackend.day)
        assertTrue(shadowOf(nm).allNotifications.isEmpty())
        AlertSettingsStore.update(app) { it.copy(weekendPlan = true) }
        HarvestAlerts.tick(app, TestBackend.day)
        val plan = shadowOf(nm).allNotifications.single()
        assertEquals("p:${best.id}", shadowOf(plan.contentIntent).savedIntent.getStringExtra(HarvestAlerts.EXTRA_PLACE))
        nm!!.cancelAll()
        // After cancelAll, a third tick for the same day must not post the plan again.
        HarvestAlerts.tick(app, TestBackend.day)
        assertTrue(shadowOf(nm).allNotifications.isEmpty())
    }

    @Test
    fun surgeAlertsAWatchedPlaceWhoseScoreJumpedSinceTheLastCheckOnlyWhenOn() = runBlocking {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        restartWorkManager()
        AlertSettingsStore.init(app)
        // The last two stub spots; only jumped gets reports once surge is on.
        val (calm, jumped) = BackendApi.spots().regions.flatMap { it.spots }.takeLast(2)
        val nm = app.getSystemService(NotificationManager::class.java)
        val backend = TestBackend.stub.forecaster
        // Three chanterelle finds reported in a place's cell lift its chanterelle score by 30.
        fun found(spot: SpotDto) = repeat(3) {
            // The ids 0-, 1- and 2- plus the spot id keep the three reports distinct; the cell is
            // the forecaster's cell for the spot's coordinates.
            backend.addReport(ReportDto("$it-${spot.id}", backend.cell(spot.lat, spot.lon), TestBackend.day.toString(), 60, 2.0, mapOf("kurka" to 5), emptyMap(), "test"))
        }
        AlertSettingsStore.update(app) {
            AlertSettings(mySpots = false, watched = setOf(calm.id, jumped.id), groups = setOf("kurka"), minScore = 101, weekendPlan = false, surge = false)
        }
        // This first tick gives the baseline that the next tick's jump is measured against.
        HarvestAlerts.tick(app, TestBackend.day)
        found(calm)
        HarvestAlerts.tick(app, TestBackend.day)
        // calm's jump happened while surge was off, so nothing is posted.
        assertTrue(shadowOf(nm).allNotifications.isEmpty())
        AlertSettingsStore.update(app) { it.copy(surge = true) }
        found(jumped)
        HarvestAlerts.tick(app, TestBackend.day)
        // single() fails if calm is alerted as well as jumped.
        val alert = shadowOf(nm).allNotifications.single()
        assertEquals("p:${jumped.id}", shadowOf(alert.contentIntent).savedIntent.getStringExtra(HarvestAlerts.EXTRA_PLACE))
    }

    @Test
    fun duskWarningFiresNearSunsetNotAtNoon() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        TripSettings.init(app)
        // A trip with id "1" started now; check gets the time and zone passed in, so the outcome
        // does not hang on the test clock.
        val trip = Trip("1", System.currentTimeMillis())
        val zone = ZoneId.of("Europe/Warsaw")
        val date = LocalDate.of(2026, 9, 10)
        val nm = app.getSystemService(NotificationManager::class.java)
        // At noon on the chosen day no warning is posted.
        DuskAlert.check(app, trip, 52.2, 21.0, date.atTime(12, 0).atZone(zone).toInstant(), zone)
        assertTrue(shadowOf(nm).allNotifications.isEmpty())
        val sunset = Sun.sunset(date, 52.2, 21.0, zone = zone)!!
        // Half an hour before the sunset Sun computes for the same place and day, exactly one
        // warning is posted.
        DuskAlert.check(app, trip, 52.2, 21.0, sunset.minusSeconds(30 * 60), zone)
        assertEquals(1, shadowOf(nm).allNotifications.size)
    }
}
