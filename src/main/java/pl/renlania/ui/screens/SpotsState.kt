/*
 * Sealed spots screen state: loading, loaded with SpotsDto, or error with message.
 */
package pl.renlania.ui.screens

import pl.renlania.data.api.SpotsDto

sealed interface SpotsState {
    data object Loading : SpotsState
    data class Loaded(val data: SpotsDto) : SpotsState
    data class Error(val message: String) : SpotsState
}
