package pl.renlania.ui.theme

/**
 * Tryb motywu: podążaj za systemem, zawsze jasny albo zawsze ciemny.
 * [label] to nazwa opcji pokazywana użytkownikowi.
 */
enum class ThemeMode(val label: String) {
    /**
     * Labels are user-facing text; rename with care if they are shown as settings.
     */
    SYSTEM("Jak w telefonie"),
    LIGHT("Jasny"),
    DARK("Ciemny"),
}
