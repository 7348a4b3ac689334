package pl.renlania

import android.graphics.Bitmap
import android.graphics.Canvas
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.test.platform.app.InstrumentationRegistry
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.LooperMode
import stubs.backend.BackendStub

/**
 * The README's start command: the backend stand-in on 127.0.0.1, then MainActivity as Android
 * starts it, under Robolectric; writes target/app-start.png and prints the texts on screen.
 * `-Donboarded=true` starts as after onboarding; the location question is then answered as its
 * dialog would answer it: denied, or granted with `-Dlocation=granted` (one fix in the Kampinos forest).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class AppStart {
    /**
     * Run as a launcher rather than a check: it asserts nothing, and its output is
     * target/app-start.png plus the texts printed to stdout.
     */
    @Test
    fun start() {
        // Robolectric does not run the manifest's start-up provider; WorkManager starts as that provider would start it.
        restartWorkManager()
        val stub = BackendStub().start()
        // Set before the activity is built, so anything the app reads at start-up already points
        // at the stub.
        System.setProperty("backend.url", stub.url)
        if (System.getProperty("onboarded") == "true") {
            // commit() returns only once the change is written, so the flag is in place before
            // MainActivity reads it.
            RuntimeEnvironment.getApplication().getSharedPreferences("renlania", 0).edit().putBoolean("onboarding_done_v1", true).commit()
        }
        // The main looper runs on its own thread in real time, as on a device (spinners never end).
        val main = InstrumentationRegistry.getInstrumentation()
        // Assigned inside the main-thread block; only read after runOnMainSync has returned.
        var activity: MainActivity? = null
        main.runOnMainSync { activity = Robolectric.buildActivity(MainActivity::class.java).setup().get() }
        // After onboarding the question comes once the tabs are composed; a slow machine may take a while.
        if (System.getProperty("onboarded") == "true") repeat(100) { if (shadowOf(activity!!).lastRequestedPermission == null) Thread.sleep(100) }
        main.runOnMainSync { answerLocation(activity!!, System.getProperty("location") == "granted") }
        // Fixed six-second wait for data and the map to arrive; with a real-time looper there is
        // no idle state to wait for.
        Thread.sleep(6000)
        main.runOnMainSync {
            val root = activity!!.window.decorView
            // Needs a laid-out window, because createBitmap rejects a zero width or height.
            val png = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888).also { root.draw(Canvas(it)) }
            // Relative path, resolved against the JVM's working directory; the target directory
            // must already exist.
            File("target/app-start.png").outputStream().use { png.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Window: target/app-start.png")
            // The unmerged tree keeps each text on its own node, so texts print one per line in
            // tree order.
            composeRoots(root).forEach { texts(it.semanticsOwner.unmergedRootSemanticsNode).forEach(::println) }
        }
        stub.stop()
    }

    /** The system dialog's answer to the permission request, if the app asked one. */
    private fun answerLocation(activity: MainActivity, granted: Boolean) {
        // No request recorded means there is nothing to answer, as before onboarding.
        val request = shadowOf(activity).lastRequestedPermission ?: return
        val app = RuntimeEnvironment.getApplication()
        // Grant in the package manager before delivering the result, so permission checks made in
        // the callback agree with it.
        if (granted) shadowOf(app).grantPermissions(*request.requestedPermissions)
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED })
        // Posted 500 ms later so the app can register for updates from the result callback first.
        // A fix simulated earlier reaches no listener.
        if (granted) Handler(Looper.getMainLooper()).postDelayed({
            shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(
                Location(LocationManager.GPS_PROVIDER).apply { latitude = 52.318; longitude = 20.775; time = System.currentTimeMillis() })
        }, 500)
    }

    /**
     * Depth-first and keeps going below a match, so Compose roots nested inside one another are
     * all found.
     */
    private fun composeRoots(v: View): List<ViewRootForTest> =
        (if (v is ViewRootForTest) listOf(v) else emptyList()) +
            ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { composeRoots(g.getChildAt(it)) } } ?: emptyList())

    /**
     * Pre-order; a node holding several Text values adds each of them.
     */
    private fun texts(n: SemanticsNode): List<String> =
        n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + n.children.flatMap(::texts)
}
