/*
 * Models screen state as loading, a ready resolved series, or an error message.
 */
package com.galsadex.app.ui

import com.galsadex.app.data.resolver.ResolvedSeries

sealed interface UiState {
    data object Loading : UiState
    data class Ready(val series: ResolvedSeries) : UiState
    data class Error(val message: String) : UiState
}
