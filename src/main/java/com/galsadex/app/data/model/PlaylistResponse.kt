package com.galsadex.app.data.model

import kotlinx.serialization.Serializable

/**
 * CdnVideoHub's playlist: one item per episode and voiceover; a missing list decodes as empty.
 */
@Serializable
data class PlaylistResponse(
    val titleName: String? = null,
    val items: List<PlaylistItem> = emptyList(),
)

/**
 * Every field defaults to null; season and episode are absent for a film.
 */
@Serializable
data class PlaylistItem(
    val season: Int? = null,
    val episode: Int? = null,
    val voiceStudio: String? = null,
    val voiceType: String? = null,
    val vkId: String? = null,
)
