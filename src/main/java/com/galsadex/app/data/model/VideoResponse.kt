/*
 * Serializable video record; every field defaults to null, so a response lacking any key still
 * decodes with that field null.
 */
package com.galsadex.app.data.model

import kotlinx.serialization.Serializable

@Serializable
data class VideoResponse(
    val unitedVideoId: Long? = null,
    val duration: Long? = null,
    val failoverHost: String? = null,
    val thumbUrl: String? = null,
    val sources: VideoSources? = null
)
