/*
 * Serializable season record; every field defaults to null, so keys missing from the input decode
 * as null.
 */
package com.galsadex.app.data.model

import kotlinx.serialization.Serializable

@Serializable
data class SeasonDto(
    val id: Long? = null,
    val title: String? = null,
    val originalTitle: String? = null,
    val order: Int? = null
)
