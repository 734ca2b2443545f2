/*
 * Serializable season reference whose id and order default to null when absent.
 */
package com.galsadex.app.data.model

import kotlinx.serialization.Serializable

@Serializable
data class EpisodeSeasonDto(
    val id: Long? = null,
    val order: Int? = null
)
