package pl.renlania.ui.screens

import androidx.activity.compose.BackHandler
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.launch
import pl.renlania.data.api.BackendApi
import pl.renlania.data.location.UserLocation
import pl.renlania.data.maps.OfflineMaps
import pl.renlania.ui.theme.headerBg
import pl.renlania.ui.theme.kurka
import pl.renlania.ui.theme.lasDeep
import pl.renlania.ui.theme.mech
import pl.renlania.ui.theme.onHeader

private val INTRO = listOf(
    IntroStep("PROGNOZA", "Gdzie i kiedy jechać", "Wynik dla popularnych lasów i każdego punktu mapy, na 5 dni naprzód."),
    IntroStep("WYPRAWA", "Ślad i koszyk", "Nagrywamy trasę, a grzyby odkładasz stuknięciem w kafel. Do auta trafisz strzałką."),
    IntroStep("ROZPOZNAWANIE", "Zdjęcie i cechy", "Model w telefonie i pytania o cechy. Przy gatunkach śmiertelnych zawsze STOP."),
    IntroStep("ATLAS", "Gatunki i sobowtóry", "Karty gatunków z sezonem, siedliskiem i tym, jak odróżnić groźne sobowtóry."),
    IntroStep("PRYWATNOŚĆ", "Twoje miejsca są Twoje", "Ślady i miejscówki zostają w telefonie. Do prognozy idzie co najwyżej obszar ~5 km²."),
)
private const val MAP_PAGE = 5
private const val PERMISSION_PAGE = 6

/**
 * Pierwsze uruchomienie: strony wprowadzenia, mapa offline województwa wybranego na telefonie
 * i na końcu pytanie o lokalizację; decyzja idzie do [onLocationDecided].
 */
@Composable
fun OnboardingScreen(onLocationDecided: (Boolean) -> Unit) {
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    val pager = rememberPagerState { PERMISSION_PAGE + 1 }
    val asked = remember { mutableStateOf(false) }
    val launcher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>> =
        rememberLauncherForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { r ->
            onLocationDecided(r.values.any { it })
        }
    BackHandler(pager.currentPage > 0) { scope.launch { scrollToPreviousPage(pager) } }

    Column(Modifier.fillMaxSize().background(headerBg).padding(24.dp)) {
        HorizontalPager(pager, Modifier.weight(1f)) { page ->
            when {
                page < INTRO.size -> IntroPage(INTRO[page], page)
                page == MAP_PAGE -> OfflineMapPage()
                else -> IntroPage(IntroStep("LOKALIZACJA", "Gdzie jesteś?",
                    "Pozycja pozwala pokazać Twój region i najbliższe lasy. Nie wychodzi z telefonu - " +
                        "do prognozy idzie tylko środek obszaru ~5 km²."), page)
            }
        }
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            if (pager.currentPage > 0) TextButton({ scope.launch { scrollToPreviousPage(pager) } }) { Text("Wstecz", color = onHeader) }
            Spacer(Modifier.weight(1f))
            if (pager.currentPage < PERMISSION_PAGE) {
                TextButton({ scope.launch { scrollToPermissionPage(pager) } }) { Text("Pomiń", color = onHeader) }
            } else {
                TextButton({ onLocationDecided(false) }) { Text("Nie teraz", color = onHeader) }
            }
            Button(
                onClick = OnboardingPrimaryAction(
                    pager.currentPage, launcher, !pager.isScrollInProgress,
                    { scope.launch { scrollToNextPage(pager, pager.currentPage) } },
                    { scope.launch { scrollToPreviousPage(pager) } },
                    PERMISSION_PAGE, UserLocation.hasPermission(ctx),
                    { onLocationDecided(false) }, onLocationDecided, asked,
                ),
                colors = ButtonDefaults.buttonColors(containerColor = kurka, contentColor = lasDeep),
            ) { Text(if (pager.currentPage < PERMISSION_PAGE) "Dalej" else "Zezwól na lokalizację", fontWeight = FontWeight.Bold) }
        }
    }
}

/** Główny przycisk: dalej, a na stronie lokalizacji decyzja albo pytanie o zgodę. */
internal fun onboardingPrimaryClick(
    page: Int,
    launcher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
    enabled: Boolean,
    onClick: () -> Unit,
    onBack: () -> Unit,
    step: Int,
    granted: Boolean,
    onSkip: () -> Unit,
    onResult: (Boolean) -> Unit,
    state: MutableState<Boolean>,
) {
    if (!enabled) return
    when {
        page < step -> onClick()
        granted -> onResult(true)
        else -> { state.value = true; launcher.launch(UserLocation.PERMISSIONS) }
    }
}

@Composable
private fun IntroPage(step: IntroStep, page: Int) {
    // Ilustracja: słupki prognozy rosną kolejno po wejściu na stronę.
    val bars = remember(page) { List(5) { Animatable(0f) } }
    val trail = remember(page) { Animatable(0f) }
    LaunchedEffect(page) {
        bars.indices.forEach { i -> launch { if (page == 2) animateIdentifyBar(i, bars, 1f - i * 0.18f) else animateForecastArt(i, bars[i]) } }
        launch { animateTripDraw(trail) }
    }
    Column(Modifier.fillMaxSize(), verticalArrangement = Arrangement.Center) {
        Row(Modifier.height(120.dp), verticalAlignment = Alignment.Bottom, horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            bars.forEachIndexed { i, b ->
                Box(Modifier.width(28.dp).height((20 + 90 * b.value * (if (page == 1) trail.value else 1f) * (0.5f + i * 0.1f)).dp)
                    .clip(RoundedCornerShape(8.dp)).background(if (i == 3) kurka else mech))
            }
        }
        Text(step.eyebrow, Modifier.padding(top = 24.dp), color = kurka, fontSize = 12.sp, fontWeight = FontWeight.Bold, letterSpacing = 2.sp)
        Text(step.title, color = onHeader, fontSize = 28.sp, fontWeight = FontWeight.Bold, lineHeight = 32.sp)
        Text(step.text, Modifier.padding(top = 8.dp), color = onHeader.copy(alpha = 0.8f), fontSize = 16.sp, lineHeight = 22.sp)
    }
}

/** Mapa offline województwa wybranego na telefonie: lista z serwera, wybór, pobieranie w tle. */
@Composable
private fun OfflineMapPage() {
    val ctx = LocalContext.current
    var lookup by remember { mutableStateOf<RegionLookup>(RegionLookup.Loading) }
    var regions by remember { mutableStateOf(emptyList<pl.renlania.data.api.MapRegionDto>()) }
    val states by OfflineMaps.states.collectAsState()
    LaunchedEffect(Unit) {
        OfflineMaps.load(ctx)
        runCatching { BackendApi.mapRegions() }
            .onSuccess { regions = it.regions; lookup = RegionLookup.Unavailable("Wybierz województwo") }
            .onFailure { lookup = RegionLookup.Unavailable("Lista map niedostępna - pobierzesz ją później w „Ja”.") }
    }
    Column(Modifier.fillMaxSize(), verticalArrangement = Arrangement.Center) {
        Text("MAPA OFFLINE", color = kurka, fontSize = 12.sp, fontWeight = FontWeight.Bold, letterSpacing = 2.sp)
        Text("Mapa bez zasięgu", color = onHeader, fontSize = 28.sp, fontWeight = FontWeight.Bold)
        when (val l = lookup) {
            RegionLookup.Loading -> LinearProgressIndicator(Modifier.fillMaxWidth().padding(top = 12.dp), color = kurka)
            is RegionLookup.Unavailable -> {
                Text(l.reason, Modifier.padding(vertical = 8.dp), color = onHeader.copy(alpha = 0.8f))
                regions.forEach { r ->
                    Text(r.name, Modifier.fillMaxWidth().clickable { lookup = RegionLookup.Found(r) }.padding(vertical = 8.dp), color = onHeader, fontSize = 16.sp)
                }
            }
            is RegionLookup.Found -> {
                val st = states[l.region.id]
                Text("${l.region.name} · ${OfflineMaps.formatBytes(l.region.bytes)}", Modifier.padding(vertical = 8.dp), color = onHeader, fontSize = 18.sp)
                when (st) {
                    is OfflineMaps.State.Downloading -> LinearProgressIndicator({ st.percent / 100f }, Modifier.fillMaxWidth(), color = kurka)
                    is OfflineMaps.State.Done -> Text("✓ pobrana", color = kurka, fontWeight = FontWeight.Bold)
                    else -> Button({ OfflineMaps.download(ctx, l.region) }, colors = ButtonDefaults.buttonColors(containerColor = kurka, contentColor = lasDeep)) {
                        Text("Pobierz" + if (OfflineMaps.isMetered(ctx)) " (dane komórkowe)" else "")
                    }
                }
                TextButton({ lookup = RegionLookup.Unavailable("Wybierz województwo") }) { Text("Inne województwo", color = onHeader) }
            }
        }
        Spacer(Modifier.size(8.dp))
    }
}
