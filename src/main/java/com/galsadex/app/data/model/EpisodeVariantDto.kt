/*
 * Serializable episode variant linked to an episode by episodeId; every field defaults to null, so
 * missing keys still decode.
 */
package com.galsadex.app.data.model

import kotlinx.serialization.Serializable

@Serializable
data class EpisodeVariantDto(
    val id: Long? = null,
    val episodeId: Long? = null,
    val duration: Long? = null,
    val filepath: String? = null,
    val title: String? = null,
    val streamQuality: String? = null,
    val hasAdv: Boolean? = null
)
