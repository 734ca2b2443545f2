/*
 * Names the two stream providers, and FallbackResolver.resolvePlayable dispatches on this value.
 */
package com.galsadex.app.data.resolver

enum class Provider { CDNVIDEOHUB, TAZAROMIKAZ }
