/*
 * Checks that Onboarding and Hints keep their flags across a simulated process restart: restart
 * clears each store's context, and init runs again, so the values must come back from stored
 * preferences.
 */
package pl.renlania.data

import android.app.Application
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import pl.renlania.restart

@RunWith(RobolectricTestRunner::class)
class PrefsStoresTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    @Test
    fun onboardingIsDueOnFirstStartAndStaysDoneAfterRestart() {
        restart(Onboarding, "context") { Onboarding.init(app) }
        assertFalse(Onboarding.done.value)
        Onboarding.complete()
        restart(Onboarding, "context") { Onboarding.init(app) }
        assertTrue(Onboarding.done.value)
        // reset must also be persisted, so onboarding is due again after the next restart.
        Onboarding.reset()
        restart(Onboarding, "context") { Onboarding.init(app) }
        assertFalse(Onboarding.done.value)
    }

    @Test
    fun hintSeenOnceStaysHiddenUntilReset() {
        restart(Hints, "context") { Hints.init(app) }
        assertTrue(Hints.shouldShow(Hints.TILE_LONG_PRESS))
        Hints.markSeen(Hints.TILE_LONG_PRESS)
        restart(Hints, "context") { Hints.init(app) }
        assertFalse(Hints.shouldShow(Hints.TILE_LONG_PRESS))
        // Marking one hint as seen leaves the other hints showing.
        assertTrue(Hints.shouldShow(Hints.MAP_LONG_PRESS))
        Hints.reset()
        restart(Hints, "context") { Hints.init(app) }
        // Hints.reset clears every seen mark, so TILE_LONG_PRESS shows again after the restart.
        assertTrue(Hints.shouldShow(Hints.TILE_LONG_PRESS))
    }
}
