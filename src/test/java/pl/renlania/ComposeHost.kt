package pl.renlania

import android.content.ComponentName
import android.graphics.PointF
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.ComposeTestRule
import org.junit.rules.RuleChain
import org.maplibre.android.maps.MapView
import org.junit.rules.TestRule
import org.junit.runners.model.Statement
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Registers the empty activity that the Compose test rule hosts its content in (ui-test-manifest
 * does this on a device build), then runs [rule].
 */
fun hosted(rule: TestRule): RuleChain = RuleChain.outerRule { base, _ ->
    object : Statement() {
        // Registration must come before base.evaluate(), because the Compose rule launches its
        // activity as soon as its statement starts.
        override fun evaluate() {
            val app = RuntimeEnvironment.getApplication()
            // The IfNotPresent variant makes a repeated registration in the same application
            // harmless.
            shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
            base.evaluate()
        }
    }
}.around(rule)

/** Waits for [condition], running the main looper's posted work (the map's callbacks) meanwhile. */
fun ComposeTestRule.awaitMain(condition: () -> Boolean) =
    waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); condition() }

/** The first map view under [v] (the stand-in's MapView inside GMapView). */
fun mapView(v: View): MapView? = v as? MapView
    ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { mapView(g.getChildAt(it)) } }

/** A finger on [view] at its point [at]: a tap, or a long press when [holdMs] is long enough. */
fun touch(view: View, at: PointF, holdMs: Long = 50) {
    // The DOWN and UP events share t as downTime. UP is at t + holdMs, so a hold longer than the
    // long-press timeout is read as a long press.
    val t = SystemClock.uptimeMillis()
    // Coordinates are in the view's own pixels. Meta state is 0, with no modifier keys.
    view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at.x, at.y, 0))
    view.dispatchTouchEvent(MotionEvent.obtain(t, t + holdMs, MotionEvent.ACTION_UP, at.x, at.y, 0))
}
