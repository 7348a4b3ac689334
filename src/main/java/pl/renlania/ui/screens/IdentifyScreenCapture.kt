package pl.renlania.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import java.io.File
import pl.renlania.data.atlas.PhotoClassifier
import pl.renlania.data.atlas.PhotoGuess
import pl.renlania.data.trip.FindPhotos

/**
 * Przyjmuje zdjęcie z aparatu i, gdy model jest dostępny, szuka dopasowań
 * w atlasie gatunków. Przy nieudanym zdjęciu tylko usuwa plik tymczasowy.
 * Kandydaci trafiają do `photoGuesses` (pusta lista, gdy zdjęcia nie da się
 * wczytać).
 */
internal suspend fun Context.handleCapture(
    success: Boolean,
    tmp: File,
    modelAvailable: Boolean,
    photo: MutableState<String?>,
    photoGuesses: MutableState<List<PhotoGuess>>,
    classifying: MutableState<Boolean>,
) {
    if (!success) {
        tmp.delete()
        return
    }
    // If the capture cannot be imported, the earlier photo and its guesses are kept unchanged.
    val name = FindPhotos.importCapture(this, tmp) ?: return
    // The old photo is deleted only after the new one is imported, so a failed import never loses
    // it.
    FindPhotos.delete(this, photo.value) // zastępuje poprzednie zdjęcie, nie zostawia sieroty
    photo.value = name
    // Guesses are cleared before classifying, so the old guesses never sit next to the new photo.
    photoGuesses.value = emptyList()
    if (!modelAvailable) return
    classifying.value = true
    // A bitmap that cannot be loaded yields an empty guess list, not an error.
    val guesses = FindPhotos.load(this, name, 800)?.let { bmp ->
        PhotoClassifier.classify(this, bmp)
    }.orEmpty()
    photoGuesses.value = guesses
    classifying.value = false
}
