/*
 * Drives the home-screen widgets and the trip notification under Robolectric against a backend
 * stub. Before each test, TestBackend.stub is evaluated, WorkManager is restarted with an executor
 * that runs tasks inline, and MySpotsStore is set up again through restart. The trip test also
 * sets up TripStore. Forecast data goes from WidgetData.refresh (called directly, or through
 * WidgetRefreshWorker once a network is reported) into the snapshot that WidgetData.load reads.
 * Each widget is then checked by the visible texts collected from the views Robolectric holds for
 * it.
 */
package pl.renlania.widget

import android.Manifest
import android.app.NotificationManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.appwidget.AppWidgetManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import java.net.URI
import java.time.LocalDate
import kotlin.math.roundToInt
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowNetworkCapabilities
import pl.renlania.R
import pl.renlania.TestBackend
import pl.renlania.data.alerts.AlertSettingsStore
import pl.renlania.data.atlas.Species
import pl.renlania.data.spots.MySpotsStore
import pl.renlania.data.trip.TripService
import pl.renlania.data.trip.TripStore
import pl.renlania.restart
import pl.renlania.restartWorkManager
import stubs.backend.BackendStub

@RunWith(RobolectricTestRunner::class)
class WidgetTest {
    private val app = RuntimeEnvironment.getApplication()
    private val widgets = shadowOf(AppWidgetManager.getInstance(app))

    @Before
    fun stores() {
        // The value is discarded: the line only makes TestBackend.stub be evaluated before each
        // test.
        TestBackend.stub
        // Each task runs on the calling thread as soon as it is handed to the executor.
        restartWorkManager(Configuration.Builder().setExecutor { it.run() }.build())
        restart(MySpotsStore, "file") { MySpotsStore.init(app) }
    }

    /**
     * Depth-first, in child order: a TextView counts only if it is itself VISIBLE, and the
     * children of any ViewGroup are collected whatever that group's own visibility.
     */
    private fun texts(v: View): List<String> = (if (v is TextView && v.visibility == View.VISIBLE) listOf(v.text.toString()) else emptyList()) +
        ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { texts(g.getChildAt(it)) } } ?: emptyList())

    /** The small widget shows the refreshed snapshot's best place. */
    private fun repainted(id: Int) = WidgetData.load(app).places.firstOrNull()?.let { it.label() in texts(widgets.getViewFor(id)) } == true

    /** The widgets read today's date, so the stand-in forecasts from today for this block. */
    private fun withForecastFromToday(block: () -> Unit) {
        // Only the port is kept, so the stub started below listens where calls to
        // TestBackend.stub's URL go.
        val port = URI(TestBackend.stub.url).port
        TestBackend.down {
            val today = BackendStub(port, today = { LocalDate.now() }).start()
            // finally stops the dated stub even when block throws, before TestBackend.down
            // returns.
            try { block() } finally { today.stop() }
        }
    }

    @Test
    fun eachSizeShowsOwnAndWatchedSpotsOrNoDataAndItsTapOpensThePlace() {
        val small = widgets.createWidget(SmallForecastWidget::class.java, R.layout.widget_small)
        val medium = widgets.createWidget(MediumForecastWidget::class.java, R.layout.widget_medium)
        val large = widgets.createWidget(LargeForecastWidget::class.java, R.layout.widget_large)
        // With no spot added and no refresh yet, every size shows the widget_empty text.
        listOf(small, medium, large).forEach { assertTrue(app.getString(R.string.widget_empty) in texts(widgets.getViewFor(it))) }

        val mine = MySpotsStore.add("Pod dębem", 52.70, 23.85)
        AlertSettingsStore.init(app)
        AlertSettingsStore.toggleWatched(app, "kampinos-truskaw")
        // withForecastFromToday returns Unit, so let ignores it and loads the snapshot that
        // refresh stored.
        val snapshot = withForecastFromToday { runBlocking { WidgetData.refresh(app) } }.let { WidgetData.load(app) }
        ForecastWidget.updateAll(app)
        val today = LocalDate.now().toString()
        val first = snapshot.places.first()
        listOf(small, medium).forEach { id ->
            val shown = texts(widgets.getViewFor(id))
            // The score is shown as today's entry rounded to a whole number, so 72.5 gives "73".
            // The !! fails the test when the first place has no entry for today.
            assertTrue(first.label() in shown && first.current(today)!!.score.roundToInt().toString() in shown)
        }
        val rows = texts(widgets.getViewFor(large))
        // The own spot carries a star before its name, and at least one place that is not mine
        // must also appear in the large list.
        assertTrue("⭐ Pod dębem" in rows && snapshot.places.any { !it.mine && it.label() in rows })

        widgets.getViewFor(small).findViewById<View>(R.id.root)!!.performClick()
        // Clicking the root starts an activity whose open_alert_place extra is the first place's
        // key.
        assertEquals(first.key, shadowOf(app).nextStartedActivity.getStringExtra("open_alert_place"))
        // Own spots are keyed "m:" plus their MySpotsStore id.
        assertTrue(snapshot.places.any { it.key == "m:" + mine.id })
    }

    // The notification's tiles are species glyphs drawn into bitmaps, which needs native graphics.
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test
    fun theTripNotificationShowsPinnedTilesAndPlusOneAddsAFind() {
        restart(TripStore, "dir") { TripStore.init(app) }
        // Fine location is granted before the trip starts and the service is created.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val kurka = Species.of("kurka")
        TripStore.togglePinned(kurka)
        TripStore.start()
        // Start flags 0, start id 1.
        Robolectric.buildService(TripService::class.java).create().startCommand(0, 1)
        // Runs what the service posted to the main looper, so its notification exists before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle()
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.last()
        val tiles = notification.contentView.apply(app, FrameLayout(app))
        // Breadth-first: each sequence element is one level of the applied views, and the sequence
        // ends at the first level with no children. The first clickable view whose visible texts
        // include "+1" is taken, so a clickable container holding that text would be chosen before
        // the tile itself.
        val plusOne = generateSequence(listOf(tiles)) { level -> level.flatMap { v -> (v as? ViewGroup)?.let { g -> (0 until g.childCount).map(g::getChildAt) }.orEmpty() }.ifEmpty { null } }
            .flatten().first { it.hasOnClickListeners() && texts(it).contains("+1") }
        plusOne.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // One click adds exactly one find of the pinned species.
        assertEquals(1, TripStore.active.value!!.countOf(kurka.id))
    }

    @Test
    fun theRefreshWorkerIsScheduledAndRepaintsTheWidgets() {
        val id = widgets.createWidget(SmallForecastWidget::class.java, R.layout.widget_small)
        // Creating the widget must have left exactly one unique work named widget_refresh, and it
        // must be ENQUEUED; single() throws on zero or several.
        val periodic = WorkManager.getInstance(app).getWorkInfosForUniqueWork("widget_refresh").get()
        assertEquals(WorkInfo.State.ENQUEUED, periodic.single().state)
        MySpotsStore.add("Pod dębem", 52.70, 23.85)
        withForecastFromToday {
            WidgetRefreshWorker.refreshNow(app)
            // Robolectric's network is up but tells no one; WorkManager hears it as a device would.
            val cm = app.getSystemService(ConnectivityManager::class.java)!!
            val caps = ShadowNetworkCapabilities.newInstance().also {
                shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
            }
            // Told on every wait, since WorkManager registers its callback on its own thread.
            repeat(200) {
                if (!repainted(id)) {
                    // The !! relies on Robolectric having an active network. Each registered
                    // callback is told that network is available with internet and validated
                    // capabilities.
                    shadowOf(cm).networkCallbacks.forEach { it.onAvailable(cm.activeNetwork!!); it.onCapabilitiesChanged(cm.activeNetwork!!, caps) }
                    shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20)
                }
            }
        }
        // Fails if all 200 rounds passed without the widget showing the refreshed best place.
        assertTrue(repainted(id))
        // The refreshed snapshot holds the spot added after the widget was created, marked as
        // mine.
        assertTrue(WidgetData.load(app).places.any { it.mine && it.name == "Pod dębem" })
    }
}
