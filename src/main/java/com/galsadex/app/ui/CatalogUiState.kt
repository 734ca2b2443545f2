package com.galsadex.app.ui

import com.galsadex.app.data.model.CatalogItem

/**
 * The catalog on Home: loading, its items, or the error's message.
 */
sealed interface CatalogUiState {
    data object Loading : CatalogUiState
    data class Ready(val items: List<CatalogItem>) : CatalogUiState
    data class Error(val message: String) : CatalogUiState
}
