/*
 * Holds a fixed catalogue of app features in three ordered groups and shows it as one scrolling
 * screen where tapping a row passes that feature's target to the caller. GROUPS is the single data
 * source: FeaturesScreen walks it in list order, drawing a caption per group and a FeatureRow per
 * item, and FEATURE_INDEX flattens the same data. Navigation happens in the caller's onGo, and
 * both the system back gesture and the header's back control go to onBack.
 */
package pl.renlania.ui.screens

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import pl.renlania.ui.components.ScreenHeader
import pl.renlania.ui.theme.cardBg
import pl.renlania.ui.theme.kora
import pl.renlania.ui.theme.kremowy
import pl.renlania.ui.theme.lasDeep
import pl.renlania.ui.theme.mech

/**
 * Display order on screen follows the order of groups and items here. Calls use positional
 * arguments after the target, so the fifth argument is the action label and the sixth is the hint.
 * Several entries share FeatureTarget.TRIP or FeatureTarget.MAP, so a target is not unique to one
 * row.
 */
val GROUPS: List<FeatureGroup> = listOf(
    FeatureGroup(
        "ZANIM WYJEDZIESZ",
        listOf(
            Feature("🗺", "Prognoza grzybów",
                "Wynik dla ponad 400 lasów i każdego punktu na mapie. Stuknij mapę, żeby dostać prognozę miejsca.",
                FeatureTarget.MAP,
                hint = "prognoza wynik mapa lasy gdzie jechać"),
            Feature("📅", "Kiedy jechać",
                "Pasek dni nad mapą pokazuje 5 dni naprzód - zobaczysz, czy lepiej jutro czy w sobotę.",
                FeatureTarget.MAP),
            Feature("⭐", "Moje miejscówki",
                "Własne punkty z prognozą, tylko w Twoim telefonie. Dodasz je przytrzymując palec na mapie.",
                FeatureTarget.MY_SPOTS,
                hint = "miejscówki moje punkty ulubione"),
            Feature("🔔", "Powiadomienia o wysypie",
                "Rano damy znać, gdy Twoje miejscówki albo okolica zapowiadają dobry dzień.",
                FeatureTarget.ALERTS, "Ustaw",
                "powiadomienia alerty wysyp budzik"),
            Feature("📶", "Mapy offline",
                "Pobierz województwo, a mapa zadziała w lesie bez zasięgu.",
                FeatureTarget.OFFLINE_MAPS, "Pobierz",
                "offline mapy bez zasięgu województwo pobieranie"),
        ),
    ),
    FeatureGroup(
        "W LESIE",
        listOf(
            Feature("🥾", "Wyprawa i koszyk",
                "Nagrywamy ślad, a grzyby odkładasz stuknięciem w kafel. Przytrzymanie kafla pozwala wpisać ilość.",
                FeatureTarget.TRIP, "Zacznij",
                "wyprawa koszyk ślad gps nagrywanie kafle"),
            Feature("📷", "Zdjęcia z wyprawy i kolaż",
                "Zdjęcia kosza i lasu zostają przy wyprawie, a przy udostępnianiu złożymy z nich kolaż ze statystykami.",
                FeatureTarget.TRIP,
                hint = "zdjęcia kolaż udostępnianie galeria aparat"),
            Feature("🔍", "Rozpoznawanie grzyba",
                "Zdjęcie plus pytania o cechy. Przy grzybach śmiertelnych zawsze STOP - nigdy nie mówimy „jadalny”.",
                FeatureTarget.IDENTIFY, "Rozpoznaj",
                "rozpoznaj aparat zdjęcie klucz cechy model"),
            Feature("📖", "Atlas gatunków",
                "Karty gatunków z sobowtórami, sezonem i Twoimi znaleziskami. Filtry pokazują, co rośnie teraz.",
                FeatureTarget.ATLAS, "Otwórz",
                "atlas gatunki sobowtóry karty"),
            Feature("🚗", "Powrót do auta",
                "W trakcie wyprawy strzałka i odległość do miejsca startu - przydaje się o zmierzchu.",
                FeatureTarget.TRIP, hint = "auto powrót start nawigacja zmierzch"),
        ),
    ),
    FeatureGroup(
        "PO POWROCIE",
        listOf(
            Feature("✍️", "Wyprawa z pamięci",
                "Byłeś bez telefonu? Dopisz wyprawę ręcznie - z koszykiem, czasem i zdjęciami.",
                FeatureTarget.TRIP, "Dodaj",
                "z pamięci ręcznie dopisz wyprawę"),
            Feature("📊", "Sezon i statystyki",
                "Podsumowanie roku: ile wypraw, kilometrów i grzybów, i czy prognoza trafiała.",
                FeatureTarget.SEASON, hint = "sezon statystyki podsumowanie rok"),
            Feature("💾", "Kopia danych",
                "Zapisz wyprawy i miejscówki na własny nośnik albo przywróć je na nowym telefonie.",
                FeatureTarget.BACKUP, "Zapisz",
                "kopia backup eksport import przywracanie"),
            Feature("🔒", "Prywatność",
                "Ślady i miejscówki zostają w telefonie. Tu wymażesz lokalizacje i sprawdzisz, co wychodzi do prognozy.",
                FeatureTarget.PRIVACY,
                hint = "prywatność dane wymazywanie lokalizacje zgoda"),
        ),
    ),
)

/** Wszystkie funkcje ze wszystkich grup w jednej liście. */
val FEATURE_INDEX: List<Feature> get() = GROUPS.flatMap { it.items }


/**
 * Stateless apart from the remembered scroll position; the caller owns navigation, so this screen
 * only reports which target was chosen.
 */
@Composable
fun FeaturesScreen(
    onBack: () -> Unit,
    onGo: (FeatureTarget) -> Unit,
) {
    // Intercepts the system back press while this screen is composed, so it runs the same onBack
    // as the header instead of the default back handling.
    BackHandler(onBack = onBack)
    // The whole page, header included, scrolls as one unit; verticalScroll needs its remembered
    // state so the offset survives recomposition.
    Column(
        Modifier.fillMaxSize().background(kremowy).verticalScroll(rememberScrollState())
    ) {
        // Receives the same onBack as the BackHandler, so the on-screen back control and the
        // system back gesture behave alike.
        ScreenHeader(
            emoji = "🧭",
            title = "Co potrafi Renlania",
            subtitle = "Wszystkie funkcje w jednym miejscu - stuknij wiersz, żeby przejść prosto do nich.",
            onBack = onBack,
        )
        // spacedBy(10.dp) puts equal gaps between every child, including between a group caption
        // and its first row, since captions and rows are siblings in this column.
        Column(
            Modifier.padding(start = 20.dp, top = 12.dp, end = 20.dp, bottom = 24.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            for (group in GROUPS) {
                // The group caption is a plain Text, not clickable, with an extra 8.dp top padding
                // added on top of the column spacing to separate groups.
                Text(
                    group.title,
                    fontSize = 12.sp, fontWeight = FontWeight.Bold,
                    letterSpacing = 2.sp, color = kora.copy(alpha = 0.7f),
                    modifier = Modifier.padding(top = 8.dp),
                )
                for (feature in group.items) {
                    // The lambda captures each feature, so a tap on a row reports that row's own
                    // target, e.g. the "Kopia danych" row calls onGo(FeatureTarget.BACKUP).
                    FeatureRow(feature) { onGo(feature.target) }
                }
            }
            // A closing note after all groups; it is not tied to any feature and has no click
            // handling.
            Text(
                "Podpowiedzi o gestach pokażemy jeszcze raz, gdy w ustawieniach wybierzesz „Pokaż wprowadzenie ponownie”.",
                fontSize = 12.sp, color = kora.copy(alpha = 0.6f),
                lineHeight = 17.sp, modifier = Modifier.padding(top = 12.dp),
            )
        }
    }
}

/**
 * Draws one feature as a rounded card in which the entire card is a single button; the action chip
 * inside is not separately clickable.
 */
@Composable
private fun FeatureRow(feature: Feature, onClick: () -> Unit) {
    // Modifier order matters: clip comes before background and clickable so the fill and the touch
    // ripple both keep the 18.dp rounded corners, and padding comes last so the padded area still
    // belongs to the touch target.
    Row(
        Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(18.dp))
            .background(cardBg)
            .clickable(onClickLabel = feature.title, role = Role.Button, onClick = onClick)
            .padding(16.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // clearAndSetSemantics with an empty block drops the emoji from the accessibility tree, so
        // a screen reader does not read it out alongside the title.
        Text(
            feature.emoji, fontSize = 24.sp,
            modifier = Modifier.padding(end = 12.dp).clearAndSetSemantics { },
        )
        // weight(1f) gives the text column all width left after the emoji, so long descriptions
        // wrap inside the card instead of pushing past its edge.
        Column(Modifier.weight(1f)) {
            Text(feature.title, fontSize = 16.sp, fontWeight = FontWeight.Bold, color = lasDeep)
            Text(
                feature.text, fontSize = 13.sp, color = kora,
                lineHeight = 18.sp,
                modifier = Modifier.padding(top = 2.dp),
            )
            // Styled as a pill: outer padding, then a clip with 50 percent corners, then the
            // tinted background, then inner padding so the tint surrounds the label.
            Text(
                "${feature.action} ›",
                fontSize = 13.sp, fontWeight = FontWeight.Bold, color = lasDeep,
                modifier = Modifier
                    .padding(top = 8.dp)
                    .clip(RoundedCornerShape(50))
                    .background(mech.copy(alpha = 0.3f))
                    .padding(horizontal = 12.dp, vertical = 5.dp),
            )
        }
    }
}
