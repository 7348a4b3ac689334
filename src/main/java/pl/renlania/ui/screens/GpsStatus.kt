package pl.renlania.ui.screens

import androidx.compose.ui.graphics.Color

/** Opis stanu GPS z kolorem, w jakim ma być pokazany. */
internal data class GpsStatus(val text: String, val color: Color)
