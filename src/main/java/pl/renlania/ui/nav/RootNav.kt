/*
 * Builds the app's root screen. It shows onboarding first and returns early until onboarding is
 * done, unless a trip is already running. After that it asks for location permission, sends due
 * contributions once a minute, and draws the tab navigation with a startup preloader fading out on
 * top of it. The single MapViewModel is shared by the preloader and the map tab. Alert and AppNav
 * targets trigger navigation only once the NavHost has a back stack. Per-route reset counters are
 * bumped by bottom-bar clicks and passed into the Trip and Me screens as reset keys.
 */
package pl.renlania.ui.nav

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.consumeWindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Book
import androidx.compose.material.icons.outlined.Hiking
import androidx.compose.material.icons.outlined.Map
import androidx.compose.material.icons.outlined.Person
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import androidx.navigation.NavDestination.Companion.hierarchy
import kotlinx.coroutines.delay
import pl.renlania.data.Onboarding
import pl.renlania.data.alerts.HarvestAlerts
import pl.renlania.data.location.UserLocation
import pl.renlania.data.trip.Contribution
import pl.renlania.data.trip.TripStore
import pl.renlania.ui.components.Preloader
import pl.renlania.ui.components.UpdatePrompt
import pl.renlania.ui.components.WhatsNewDialog
import pl.renlania.ui.screens.AtlasScreen
import pl.renlania.ui.screens.FeatureTarget
import pl.renlania.ui.screens.IdentifyTab
import pl.renlania.ui.screens.LocationStatus
import pl.renlania.ui.screens.MapScreen
import pl.renlania.ui.screens.MapViewModel
import pl.renlania.ui.screens.MeScreen
import pl.renlania.ui.screens.OnboardingScreen
import pl.renlania.ui.screens.SpotsState
import pl.renlania.ui.screens.TripScreen
import pl.renlania.ui.theme.headerBg
import pl.renlania.ui.theme.kora
import pl.renlania.ui.theme.kremowy
import pl.renlania.ui.theme.lasDeep
import pl.renlania.ui.theme.mech
import pl.renlania.ui.theme.rdza

/** One bottom-bar tab: its route, label and icon. */
private data class Tab(val route: String, val label: String, val icon: ImageVector)

/**
 * List order is the bar order, and each route must match a NavHost destination below; "identify"
 * has no tab, so on that screen no bar item is selected.
 */
private val TABS = listOf(
    Tab("map", "Mapa", Icons.Outlined.Map),
    Tab("trip", "Wyprawa", Icons.Outlined.Hiking),
    Tab("atlas", "Atlas", Icons.Outlined.Book),
    Tab("me", "Ja", Icons.Outlined.Person),
)

// Zakładki, które po wejściu wracają do stanu początkowego.
private val RESET_ON_ENTRY = setOf("trip", "me")

// Liczniki resetu zapisywane jako tekst "trasa=liczba", pary rozdzielone przecinkami.
private val EntryKeysSaver: Saver<SnapshotStateMap<String, Int>, String> = Saver(
    save = { map -> map.entries.joinToString(",") { "${it.key}=${it.value}" } },
    restore = { saved ->
        mutableStateMapOf<String, Int>().apply {
            // Pieces without "=" are dropped, so an empty saved string restores an empty map;
            // "trip=2,me=1" restores {trip=2, me=1}.
            saved.split(",").filter { it.contains("=") }.forEach { entry ->
                val (route, count) = entry.split("=", limit = 2)
                // With limit 2, "a=b=c" gives count "b=c", which is not a number, so that entry is
                // skipped.
                count.toIntOrNull()?.let { put(route, it) }
            }
        }
    },
)

/**
 * The onboarding check comes before the launcher and effects, so during onboarding none of them is
 * registered; once Onboarding.done flips, recomposition continues past the return.
 */
@Composable
fun RootNav() {
    // Created here, outside the NavHost, so the same instance reaches MapScreen and
    // StartupPreloader through parameters.
    val vm: MapViewModel = viewModel()
    val startupDone by vm.startupDone.collectAsState()
    // Gdy trwa aktywna wyprawa, omijamy onboarding i preloader.
    val hasActive = remember { TripStore.active.value != null }
    val context = LocalContext.current
    val done by Onboarding.done.collectAsState()
    // Onboarding przed wszystkim.
    if (!done && !hasActive) {
        // Marks onboarding complete and hands the user's location choice straight to the view
        // model.
        OnboardingScreen(onLocationDecided = { Onboarding.complete(); vm.locate(it) })
        return
    }

    // Prośba o uprawnienia lokalizacji; wystarczy przyznanie któregokolwiek.
    val askLocation = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions(),
    ) { results -> vm.locate(results.values.any { it }) }

    // Co minutę wysyła zaległe zgłoszenia.
    LaunchedEffect(Unit) {
        // Sends once immediately, then every 60 s; the loop stops only when RootNav leaves
        // composition and the effect's coroutine is cancelled inside delay.
        while (true) {
            Contribution.sendDue()
            delay(60_000)
        }
    }

    // Przy starcie, gdy lokalizacja jest nieznana: ustal ją albo poproś o uprawnienia.
    LaunchedEffect(Unit) {
        // Keyed on Unit, so this runs once per entry into composition, and only when no location
        // status has been set yet.
        if (vm.location.value != LocationStatus.Unknown) return@LaunchedEffect
        // With permission already held it locates directly; otherwise the launcher's callback
        // calls locate with true if any requested permission was granted.
        if (UserLocation.hasPermission(context)) vm.locate(permissionGranted = true)
        else askLocation.launch(UserLocation.PERMISSIONS)
    }

    // Tabs is the first child, so the preloader and dialogs drawn after it sit on top.
    Box(Modifier.fillMaxSize()) {
        Tabs(vm)
        // Preloader nad zakładkami, dopóki start się nie zakończy.
        AnimatedVisibility(
            visible = !startupDone && !hasActive,
            enter = fadeIn(),
            exit = fadeOut(animationSpec = tween(450)),
        ) { StartupPreloader(vm) }

        // Dialogi aktualizacji dopiero po starcie.
        if (startupDone || hasActive) {
            // Gated like the preloader's inverse, so these dialogs never appear under the startup
            // overlay.
            UpdatePrompt()
            WhatsNewDialog()
        }
    }
}

/**
 * The message gives location first: Locating with spots still Loading shows the location text. The
 * error text appears only for SpotsState.Error, where retry reloads spots and skip calls
 * skipStartupError.
 */
@Composable
private fun StartupPreloader(vm: MapViewModel) {
    val spots by vm.spots.collectAsState()
    val location by vm.location.collectAsState()
    val message = when {
        location == LocationStatus.Unknown ||
            location == LocationStatus.Locating -> "Szukam Twojej lokalizacji…"
        spots is SpotsState.Loading -> "Pobieram prognozy dla popularnych lasów…"
        else -> "Przygotowuję mapę…"
    }
    val error = (spots as? SpotsState.Error)?.let { "Nie mogę połączyć się z serwerem prognoz." }
    Preloader(message, error, { vm.loadSpots() }, vm::skipStartupError)
}

@Composable
private fun Tabs(vm: MapViewModel) {
    val nav = rememberNavController()
    val backStack by nav.currentBackStackEntryAsState()
    // Null until NavHost has set its graph, so the click handler then always calls go.
    val currentRoute = backStack?.destination?.route

    // Liczniki resetu zakładek, zachowywane przez rememberSaveable.
    val resets = rememberSaveable(saver = EntryKeysSaver) { mutableStateMapOf<String, Int>() }

    // Kropka na ikonie Wyprawy, gdy wyprawa trwa.
    val tripActive = TripStore.active.collectAsState().value != null

    // Oczekujące otwarcie z alertu: przełącz na zakładkę Mapa.
    val pendingSpot by HarvestAlerts.pendingOpen.collectAsState()
    // Keyed on the back stack's arrival too: before NavHost has set its graph nothing may navigate.
    LaunchedEffect(pendingSpot, backStack == null) {
        // Pops to the start destination saving state, but without restoreState, unlike go.
        // pendingOpen is not cleared here, and the effect reruns only when the spot or back-stack
        // readiness changes.
        if (pendingSpot != null && backStack != null && backStack?.destination?.route != "map") {
            nav.navigate("map") {
                popUpTo(nav.graph.startDestinationId) { saveState = true }
                launchSingleTop = true
            }
        }
    }

    // Trwająca wyprawa startuje na Wyprawie, inaczej na Mapie.
    val startRoute = remember { if (TripStore.active.value != null) "trip" else "map" }

    // Nawigacja do celu z AppNav; cel "me" nie jest tu konsumowany.
    val target by AppNav.target.collectAsState()
    // The second key flips once from true to false when the graph is ready, which replays a target
    // that arrived earlier.
    LaunchedEffect(target, backStack == null) {
        val t = target ?: return@LaunchedEffect
        if (backStack == null) return@LaunchedEffect
        // Every FeatureTarget value not listed here falls to "me".
        val route = when (t) {
            FeatureTarget.MAP -> "map"
            FeatureTarget.TRIP -> "trip"
            FeatureTarget.IDENTIFY -> "identify"
            FeatureTarget.ATLAS -> "atlas"
            else -> "me"
        }
        // Already being on the route skips navigation, but the target is still consumed below.
        if (backStack?.destination?.route != route) {
            nav.navigate(route) {
                popUpTo(nav.graph.startDestinationId) { saveState = true }
                launchSingleTop = true
                restoreState = true
            }
        }
        // A "me" target is left in AppNav.target rather than cleared here.
        if (route != "me") AppNav.consume()
    }

    // Popping to the start with saveState/restoreState keeps each tab's own back stack across
    // switches; launchSingleTop avoids stacking a second copy.
    fun go(route: String) {
        nav.navigate(route) {
            popUpTo(nav.graph.startDestinationId) { saveState = true }
            launchSingleTop = true
            restoreState = true
        }
    }

    Scaffold(containerColor = headerBg, bottomBar = {
        NavigationBar(
            containerColor = kremowy,
            tonalElevation = 0.dp,
            modifier = Modifier.drawBehind {
                // A 1 dp hairline along the bar's top edge, from x 0 to full width at 10 % alpha.
                drawLine(
                    lasDeep.copy(alpha = 0.10f),
                    Offset.Zero, Offset(size.width, 0f), 1.dp.toPx(),
                )
            },
        ) {
            TABS.forEach { tab ->
                val selected = backStack?.destination?.hierarchy?.any { it.route == tab.route } == true
                NavigationBarItem(
                    selected = selected,
                    onClick = {
                        // Wejście na Wyprawę/Ja wraca do stanu początkowego; mapa zostaje.
                        if (tab.route in RESET_ON_ENTRY) {
                            // Increments even when the tab is already selected. Clicking Ja while
                            // on Ja raises resets["me"], for example from 1 to 2, without
                            // navigating, so MeScreen receives a new key.
                            resets[tab.route] = (resets[tab.route] ?: 0) + 1
                        }
                        if (currentRoute != tab.route) go(tab.route)
                    },
                    icon = {
                        if (tab.route == "trip" && tripActive) {
                            // Only the trip tab gets the badge, and only while TripStore has an
                            // active trip.
                            BadgedBox(badge = navBadge) {
                                // The content description adds "(trwa)" so the badge state is also
                                // spoken.
                                Icon(tab.icon, "${tab.label} (trwa)")
                            }
                        } else {
                            Icon(tab.icon, tab.label)
                        }
                    },
                    label = {
                        // Bold dla zaznaczonej zakładki.
                        Text(
                            tab.label,
                            fontWeight = if (selected) FontWeight.Bold else FontWeight.Medium,
                            softWrap = false,
                            maxLines = 1,
                        )
                    },
                    colors = NavigationBarItemDefaults.colors(
                        selectedIconColor = lasDeep,
                        selectedTextColor = lasDeep,
                        indicatorColor = mech.copy(alpha = 0.35f),
                        unselectedIconColor = kora.copy(alpha = 0.55f),
                        unselectedTextColor = kora.copy(alpha = 0.55f),
                    ),
                )
            }
        }
    }) { padding ->
        NavHost(
            nav,
            startDestination = startRoute,
            modifier = Modifier.padding(padding).consumeWindowInsets(padding),
        ) {
            composable("map") { MapScreen(vm) }
            composable("trip") {
                // Read inside the destination lambda, so a bumped counter recomposes TripScreen
                // with the new key; 0 before any click.
                val resetKey = resets["trip"] ?: 0
                TripScreen(resetKey)
            }
            // No bar item leads here; it is reached through go calls from Atlas and Me, or an
            // IDENTIFY target.
            composable("identify") {
                IdentifyTab(
                    onPhotoSaved = { go("trip") },
                    onOpenAtlas = { go("atlas") },
                )
            }
            composable("atlas") {
                AtlasScreen(onIdentify = { go("identify") })
            }
            composable("me") {
                // Same scheme as trip: 0 until the Ja tab is first clicked, then the click count.
                val resetKey = resets["me"] ?: 0
                MeScreen(
                    resetKey,
                    onOpenTrip = { go("trip") },
                    onOpenMap = { go("map") },
                    onOpenIdentify = { go("identify") },
                    onOpenAtlas = { go("atlas") },
                )
            }
        }
    }
}

/** Badge content for a bottom-bar item wrapped in a BadgedBox: an empty badge in the accent colour. */
internal val navBadge: @Composable BoxScope.() -> Unit = {
    Badge(containerColor = rdza)
}
