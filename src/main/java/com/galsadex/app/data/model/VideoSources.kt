package com.galsadex.app.data.model

import kotlinx.serialization.Serializable

/**
 * The stream URLs of one video; any of them may be absent.
 */
@Serializable
data class VideoSources(
    val hlsUrl: String? = null,
    val dashUrl: String? = null,
    val mpegFullHdUrl: String? = null,
    val mpegHighUrl: String? = null,
    val mpegMediumUrl: String? = null,
    val mpegLowUrl: String? = null,
    val mpegLowestUrl: String? = null,
    val mpegTinyUrl: String? = null,
    val mpegQhdUrl: String? = null,
)
