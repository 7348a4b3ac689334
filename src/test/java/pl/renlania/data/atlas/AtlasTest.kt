/*
 * Tests the atlas: the STOP warnings and candidate filtering of IdentifyEngine, Species.search
 * matching, and which species have photos from AtlasPhotos, read through the Robolectric
 * application.
 */
package pl.renlania.data.atlas

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AtlasTest {
    /**
     * Shared answers for the first two tests; the second test copies them with a white cap and a
     * volva.
     */
    private val gilledWithRing = IdAnswers(
        substrate = Substrate.ZIEMIA, form = Form.KAPELUSZ, underside = Underside.BLASZKI,
        ring = true, cap = Hue.OLIWKOWY, under = Hue.BIALY, month = 9,
    )

    @Test
    fun deadlyLookingAnswersStopAndListTheImpliedCandidates() {
        val result = IdentifyEngine.identify(gilledWithRing)
        val stop = result.stop!!
        assertTrue(stop.title.startsWith("STOP"))
        assertTrue(stop.deadly.any { it.id == "sromotnikowy" })
        assertTrue(result.candidates.any { it.species.id == "sromotnikowy" })
        // Every candidate must have the BLASZKI underside that was answered; TRAITS!! fails if a
        // candidate has no traits entry.
        assertTrue(result.candidates.none { TRAITS[it.species.id]!!.underside != Underside.BLASZKI })
    }

    @Test
    fun volvaAlwaysStopsAndChanterelleTraitsDoNot() {
        // Adding a volva must give exactly this STOP title.
        val volva = IdentifyEngine.identify(gilledWithRing.copy(cap = Hue.BIALY, volva = true))
        assertEquals("STOP - pochwa u podstawy", volva.stop?.title)
        val kurka = IdentifyEngine.identify(IdAnswers(
            substrate = Substrate.ZIEMIA, form = Form.LEJEK, underside = Underside.LISTEWKI,
            ring = false, cap = Hue.ZOLTY, under = Hue.ZOLTY, month = 7,
        ))
        assertNull(kurka.stop)
        // Answers that match kurka give no STOP, and kurka is ranked first.
        assertEquals("kurka", kurka.candidates.first().species.id)
    }

    @Test
    fun searchFoldsDiacriticsAndKnowsFolkNames() {
        // A query without Polish diacritics must still match, and a folk name must lead to its
        // species.
        assertTrue(Species.search("kozlarz czerwony").any { it.id == "kozlarz_czerwony" })
        assertTrue(Species.search("prawdziwek").any { it.id == "borowik" })
    }

    @Test
    fun photosOfListedSpeciesOnly() {
        AtlasPhotos.init(RuntimeEnvironment.getApplication())
        val borowik = AtlasPhotos.photosFor(Species.of("borowik"))
        // Photos come back in this order, and borowik's set is marked reviewed.
        assertEquals(listOf("borowik_1.png", "borowik_2.png"), borowik.map { it.file })
        assertTrue(AtlasPhotos.all()["borowik"]!!.reviewed)
        // A species with no listed photos gets an empty list.
        assertTrue(AtlasPhotos.photosFor(Species.of("rydz")).isEmpty())
    }
}
