/*
 * Holds one catalog entry as a serializable value, with a nested ContentTypeDto.
 */
package com.galsadex.app.data.model

import kotlinx.serialization.Serializable

/**
 * Every property is nullable and defaults to null, so decoding still succeeds when any key is
 * missing or null.
 */
@Serializable
data class CatalogContent(
    val id: Long? = null,
    val slug: String? = null,
    val year: Int? = null,
    val title: String? = null,
    val originalTitle: String? = null,
    val posterUrl: String? = null,
    val description: String? = null,
    val ageRestriction: String? = null,
    val contentType: ContentTypeDto? = null
)
