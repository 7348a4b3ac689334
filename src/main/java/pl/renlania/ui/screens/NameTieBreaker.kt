package pl.renlania.ui.screens

import java.text.Collator
import java.util.Locale
import pl.renlania.data.api.MapRegionDto

class NameTieBreaker(
    private val base: Comparator<MapRegionDto>,
) : Comparator<MapRegionDto> {
    private val polish = Collator.getInstance(Locale("pl", "PL"))

    override fun compare(o1: MapRegionDto, o2: MapRegionDto): Int {
        val r = base.compare(o1, o2)
        // Equal scores fall back to ascending name in Polish alphabetical order, keeping the order stable.
        return if (r == 0) polish.compare(o1.name, o2.name) else r
    }
}
