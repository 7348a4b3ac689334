/*
 * Calls BackendApi against the backend stub, which is fixed on TestBackend.day, and checks how
 * responses decode and how scores behave. The @Before step only touches TestBackend.stub, which
 * starts the stub and sets backend.url before the first call. The calls in each test run in
 * sequence inside runBlocking.
 */
package pl.renlania.data.api

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pl.renlania.TestBackend

@RunWith(RobolectricTestRunner::class)
class BackendApiTest {
    @Before
    fun backend() { TestBackend.stub }

    @Test
    fun spotsThenSpotForecastDecode() = runBlocking {
        val spots = BackendApi.spots()
        // Takes the first spot of the first region that has any spots.
        val spot = spots.regions.first { it.spots.isNotEmpty() }.spots.first()
        assertEquals(5, spot.outlook.size)
        val forecast = BackendApi.spotForecast(spot.id)
        assertEquals(spot.lat, forecast.lat, 1e-9)
        // A spot's listed score and its forecast's aggregate must agree to within 1e-9.
        assertEquals(spot.score, forecast.aggregate, 1e-9)
        assertEquals(spot.best_day, forecast.best_day)
        assertEquals(TestBackend.day.toString(), forecast.target_date)
    }

    @Test
    fun forestScoresAboveOpenFieldFarFromForests() = runBlocking {
        val forest = BackendApi.forecast(53.88, 17.72)
        val field = BackendApi.forecast(52.40, 16.90)
        // The forest point must beat the field point by more than 10, and the two points must fall
        // in different cells.
        assertTrue(forest.aggregate > field.aggregate + 10)
        assertEquals("wysoka", forest.confidence)
        assertEquals("niska", field.confidence)
        assertTrue(forest.h3_cell != field.h3_cell)
    }

    @Test
    fun reportRaisesItsGroupInItsCell() = runBlocking {
        val before = BackendApi.forecast(52.70, 23.85)
        BackendApi.postReport(
            ReportDto("r1", before.h3_cell, TestBackend.day.toString(), 120, 6.5,
                collected = mapOf("kurka" to 4), seen = emptyMap(), app_version = "1.4"),
        )
        val after = BackendApi.forecast(52.70, 23.85)
        fun kurki(f: ForecastDto) = f.groups.first { it.group_id == "kurka" }.score
        // One report of 4 kurka raises that group's score in its cell by 10, within 0.11, and
        // leaves borowik unchanged.
        assertEquals(kurki(before) + 10, kurki(after), 0.11)
        assertEquals(before.groups.first { it.group_id == "borowik" }.score,
            after.groups.first { it.group_id == "borowik" }.score, 1e-9)
    }

    @Test
    fun errorStatusBecomesException() {
        // runCatching captures the failure; a missing spot id must surface as
        // IllegalStateException whose message starts with "HTTP 404".
        val e = runCatching { runBlocking { BackendApi.spotForecast("nie-ma-takiego") } }.exceptionOrNull()
        assertTrue(e is IllegalStateException && e.message!!.startsWith("HTTP 404"))
    }
}
