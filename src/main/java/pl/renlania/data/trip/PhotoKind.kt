package pl.renlania.data.trip

import kotlinx.serialization.Serializable

/** Kategoria zdjęcia z etykietą i emoji. */
@Serializable
enum class PhotoKind(val label: String, val emoji: String) {
    /**
     * Entries are serialized by name, so renaming them breaks stored data.
     */
    KOSZ("kosz", "🧺"),
    LAS("las", "🌲"),
    OKAZ("okaz", "🍄"),
    INNE("inne", "📷"),
}
