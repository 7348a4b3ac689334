/*
 * Ordinals follow declaration order: PHOTO is 0 and RESULTS is 11.
 */
package pl.renlania.ui.screens

internal enum class Step { PHOTO, SUBSTRATE, FORM, UNDERSIDE, BASE, RING, CAP, UNDER, BRUISE, TREES, SMELL, RESULTS }
