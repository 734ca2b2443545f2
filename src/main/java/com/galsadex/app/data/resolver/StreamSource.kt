package com.galsadex.app.data.resolver

/**
 * One voiceover of one episode. [resolveKey] is what the provider's resolvePlayable needs; a source
 * without it is playable through [hlsUrl] (or [dashUrl]).
 */
data class StreamSource(
    val provider: Provider,
    val voiceLabel: String? = null,
    val resolveKey: String? = null,
    val hlsUrl: String? = null,
    val dashUrl: String? = null,
    val durationSec: Long? = null,
)
