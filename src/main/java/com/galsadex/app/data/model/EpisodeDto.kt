/*
 * Serializable episode record with titles, order, season and variants; every field may be absent.
 */
package com.galsadex.app.data.model

import kotlinx.serialization.Serializable

/**
 * A missing variants list decodes as empty rather than null.
 */
@Serializable
data class EpisodeDto(
    val id: Long? = null,
    val title: String? = null,
    val originalTitle: String? = null,
    val order: Int? = null,
    val season: EpisodeSeasonDto? = null,
    val episodeVariants: List<EpisodeVariantDto> = emptyList(),
)
