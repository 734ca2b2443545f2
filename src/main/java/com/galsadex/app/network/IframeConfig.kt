package com.galsadex.app.network

/**
 * The values that the Tazaromikaz iframe page embeds in its script: where its catalog API lives, the
 * content id there and the two values its catalog requests send back as headers.
 */
data class IframeConfig(
    val baseUrl: String,
    val movieId: String,
    val dleApiToken: String,
    val iframeRequestId: String,
)
