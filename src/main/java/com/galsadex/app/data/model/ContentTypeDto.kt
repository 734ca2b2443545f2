/*
 * Serializable content type with an optional id and name; absent fields decode as null.
 */
package com.galsadex.app.data.model

import kotlinx.serialization.Serializable

@Serializable
data class ContentTypeDto(
    val id: Int? = null,
    val name: String? = null,
)
