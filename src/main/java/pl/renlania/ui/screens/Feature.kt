package pl.renlania.ui.screens

/**
 * One entry of the features catalogue: [hint] holds extra search words for the place search,
 * [action] labels the row's button.
 */
data class Feature(
    val emoji: String,
    val title: String,
    val text: String,
    val target: FeatureTarget,
    val action: String = "Otwórz",
    val hint: String = "",
)
