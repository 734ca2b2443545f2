/*
 * Holds one serializable catalog entry; every field has a default, so decoding succeeds when keys
 * are absent.
 */
package com.galsadex.app.data.model

import kotlinx.serialization.Serializable

@Serializable
data class CatalogItem(
    val kp: Long = 0,
    val title: String = "",
    val originalTitle: String? = null,
    val year: Int? = null,
    val poster: String? = null
)
