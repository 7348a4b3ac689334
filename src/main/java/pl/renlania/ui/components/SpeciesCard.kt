package pl.renlania.ui.components

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import java.time.format.DateTimeFormatter
import java.util.Locale
import pl.renlania.data.atlas.Species
import pl.renlania.ui.theme.kremowy
import pl.renlania.ui.theme.lasDeep

private val PL = Locale.forLanguageTag("pl")
/**
 * Month names are formatted with the Polish locale, giving genitive forms after the day number.
 */
private val DATE = DateTimeFormatter.ofPattern("d MMMM yyyy", PL)
/**
 * Roman numerals for months, index 0 = January.
 */
private val MONTH_LETTERS = listOf("I", "II", "III", "IV", "V", "VI", "VII", "VIII", "IX", "X", "XI", "XII")

/** Dialogowa wersja [SpeciesCardStack]. */
@Composable
fun SpeciesCardDialog(species: Species, onDismiss: () -> Unit) {
    // Platform default width is turned off and decorFitsSystemWindows is false, so the card can
    // fill the screen; the status bar inset is then added by hand.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false, decorFitsSystemWindows = false),
    ) {
        // statusBarInset is true here because the dialog window draws under the status bar.
        SpeciesCardStack(species = species, onClose = onDismiss, statusBarInset = true)
    }
}

/**
 * Karta gatunku ze stosem kolejno otwieranych gatunków (wybór na karcie dokłada kartę, wstecz cofa).
 * [onClose] — zamyka cały stos. [statusBarInset] — przyciski pod paskiem systemowym.
 */
@Composable
fun SpeciesCardStack(
    species: Species,
    onClose: () -> Unit,
    statusBarInset: Boolean = false,
    closeLabel: String = "Zamknij",
) {
    // Lista id, ostatnie na wierzchu; `rememberSaveable(species.id)` resetuje stos, gdy zmienia się wybrany gatunek.
    var stack by rememberSaveable(species.id) { mutableStateOf(listOf(species.id)) }
    // Only ids are kept in the saveable stack; the shown species is looked up again from the top
    // id on every recomposition, so the stack is never empty while this composable is shown.
    val current = Species.of(stack.last())
    fun pop() {
        // Back on the first card closes the whole stack instead of leaving an empty list, which
        // `stack.last()` would fail on.
        if (stack.size > 1) stack = stack.dropLast(1) else onClose()
    }
    // While this is composed, system back is routed to pop(), so it unwinds one card at a time
    // before closing.
    BackHandler { pop() }
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        // Nowa karta tworzona przy zmianie gatunku/głębokości stosu.
        key(current.id, stack.size) {
            SpeciesCard(
                species = current,
                onSelect = { stack = stack + it.id },
                statusBarInset = statusBarInset,
            )
        }
        // Wstecz (okrągły przycisk) + Zamknij (kremowa pastylka) nad kartą.
        Row(
            modifier = Modifier
                .then(if (statusBarInset) Modifier.statusBarsPadding() else Modifier)
                .padding(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The round back button is always shown; on a single card it acts as close, since
            // pop() falls through to onClose.
            Surface(
                onClick = ::pop,
                shape = CircleShape,
                color = kremowy,
                shadowElevation = 4.dp,
                modifier = Modifier.size(44.dp),
            ) {
                Icon(Icons.AutoMirrored.Rounded.ArrowBack, "Wstecz", Modifier.padding(10.dp), lasDeep)
            }
            // The separate close pill appears only from depth two, when back would no longer close
            // everything.
            if (stack.size > 1) {
                Spacer(Modifier.width(8.dp))
                Surface(
                    onClick = onClose,
                    shape = RoundedCornerShape(22.dp),
                    color = kremowy,
                    shadowElevation = 4.dp,
                    modifier = Modifier.height(44.dp),
                ) {
                    Row(Modifier.padding(horizontal = 14.dp), verticalAlignment = Alignment.CenterVertically) {
                        Icon(Icons.Rounded.Close, null, Modifier.size(20.dp), lasDeep)
                        Spacer(Modifier.width(6.dp))
                        Text(closeLabel, color = lasDeep, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
                    }
                }
            }
        }
    }
}
