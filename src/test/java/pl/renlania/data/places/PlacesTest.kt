/*
 * Checks Places.search on the loaded place list. Queries match without Polish diacritics and in
 * any letter case, "BIAŁ" near 52.7, 23.8 returns exactly Białystok then Białowieża, and the
 * one-letter query "l" returns an empty list.
 */
package pl.renlania.data.places

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PlacesTest {
    @Test
    fun prefixWithoutDiacriticsFindsTownsCitiesFirst() = runBlocking {
        Places.load(RuntimeEnvironment.getApplication())
        assertEquals("Łódź", Places.search("lodz", 52.0, 19.0).first().name)
        val bialy = Places.search("BIAŁ", 52.7, 23.8)
        assertEquals(listOf("Białystok", "Białowieża"), bialy.map { it.name })
        assertEquals(emptyList<Places.Place>(), Places.search("l", 52.0, 19.0))
    }
}
