/*
 * Holds a versioned list of catalog items; absent keys decode to version 1 and no items.
 */
package com.galsadex.app.data.model

import kotlinx.serialization.Serializable

@Serializable
data class CatalogResponse(
    val version: Int = 1,
    val items: List<CatalogItem> = emptyList()
)
