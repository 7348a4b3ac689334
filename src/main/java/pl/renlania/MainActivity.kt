/*
 * Loads each app-wide store from disk, then hosts the Compose navigation root. Stores are
 * initialised before setContent, so the first composition sees loaded values rather than defaults.
 * A notification tap passes a place through the "open_alert_place" extra into
 * HarvestAlerts.pendingOpen, both at launch and in onNewIntent. A saved active trip restarts
 * TripService only when location permission is held. Sending the app to the background refreshes
 * the forecast widgets.
 */
package pl.renlania

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.SystemBarStyle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.runtime.LaunchedEffect
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import pl.renlania.data.Hints
import pl.renlania.data.Onboarding
import pl.renlania.data.alerts.HarvestAlerts
import pl.renlania.data.atlas.AiModel
import pl.renlania.data.atlas.AtlasPhotos
import pl.renlania.data.location.UserLocation
import pl.renlania.data.spots.MySpotsStore
import pl.renlania.data.trip.TripPlanStore
import pl.renlania.data.trip.TripService
import pl.renlania.data.trip.TripSettings
import pl.renlania.data.trip.TripStore
import pl.renlania.data.update.WhatsNew
import pl.renlania.ui.map.MapStyle
import pl.renlania.ui.nav.RootNav
import pl.renlania.ui.theme.AppTheme
import pl.renlania.ui.theme.RenlaniaTheme
import pl.renlania.ui.theme.Palette
import pl.renlania.widget.ForecastWidget

class MainActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        MapStyle.init(applicationContext)
        TripStore.init(applicationContext)
        TripSettings.init(applicationContext)
        TripPlanStore.init(applicationContext)
        // Onboarding.done reads true and Hints marks every hint as seen until their init loads
        // preferences, so neither onboarding nor hints can flash before this point.
        Onboarding.init(applicationContext)
        Hints.init(applicationContext)
        AiModel.init(applicationContext)
        AppTheme.init(this)          // wczytaj zapamiętany motyw ZANIM ruszy UI
        AtlasPhotos.init(applicationContext)
        MySpotsStore.init(applicationContext)
        HarvestAlerts.init(applicationContext)
        // Kliknięte powiadomienie → miejsce do otwarcia z intencji.
        intent?.getStringExtra("open_alert_place")?.let { HarvestAlerts.pendingOpen.value = it }
        WhatsNew.init(applicationContext)
        // Jeżeli trip jest aktywny (przetrwał restart) i jest uprawnienie — wznów TripService.
        if (TripStore.active.value != null && UserLocation.hasPermission(this)) {
            TripService.start(this)
        }
        // Styles the bars before the first frame; the LaunchedEffect below restyles them when the
        // theme changes.
        applySystemBars(Palette.dark)

        setContent {
            RenlaniaTheme {
                val dark = Palette.dark
                // Keyed on dark, so it runs again only when a recomposition reads a different
                // Palette.dark value.
                LaunchedEffect(dark) { applySystemBars(dark) }
                RootNav()
            }
        }
    }

    /** Styl pasków systemowych — pasek stanu zawsze ciemny, pasek nawigacji zależnie od motywu. */
    private fun applySystemBars(dark: Boolean) = enableEdgeToEdge(
        statusBarStyle = SystemBarStyle.dark(android.graphics.Color.TRANSPARENT),
        navigationBarStyle = if (dark) SystemBarStyle.dark(android.graphics.Color.TRANSPARENT)
                             else SystemBarStyle.light(android.graphics.Color.TRANSPARENT,
                                                       android.graphics.Color.TRANSPARENT),
    )

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // An intent delivered to a running instance does not pass through onCreate, so the alert
        // extra is read here as well.
        intent.getStringExtra("open_alert_place")?.let { HarvestAlerts.pendingOpen.value = it }
    }

    /**
     * App idzie do tła — wymuś odświeżenie widgetów.
     */
    override fun onStop() {
        super.onStop()
        // Captures the application context, so the coroutine holds no reference to this activity.
        val ctx = applicationContext
        // The scope is standalone, so the refresh is not cancelled when the activity stops or is
        // destroyed.
        CoroutineScope(Dispatchers.IO).launch { ForecastWidget.updateAll(ctx) }
    }
}
