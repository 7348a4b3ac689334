/*
 * Groups an eyebrow, a title and body text as one immutable value.
 */
package pl.renlania.ui.screens

internal data class IntroStep(
    val eyebrow: String,
    val title: String,
    val text: String,
)
