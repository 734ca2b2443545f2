package com.galsadex.app.data.resolver

/**
 * Делегирует сначала в [CdnVideoHubResolver], при пустом/фейле — в
 * [TazaromikazResolver].
 *
 * [resolvePlayable] разруливается по [StreamSource.provider], независимо от
 * того, какой резолвер сработал на [resolve].
 */
class FallbackResolver(
    private val cdnVideoHub: CdnVideoHubResolver = CdnVideoHubResolver(),
    private val tazaromikaz: TazaromikazResolver = TazaromikazResolver(),
) : StreamResolver {

    /**
     * Any throwable from the primary, including an empty episode list, sends the lookup to the
     * second resolver, whose own errors propagate.
     */
    override suspend fun resolve(kpId: Long): ResolvedSeries {
        try {
            val primary = cdnVideoHub.resolve(kpId)
            if (primary.episodes.isNotEmpty()) return primary
        } catch (_: Throwable) {
            // CDN упал — падаем в Tazaromikaz.
        }
        return tazaromikaz.resolve(kpId)
    }

    /**
     * Dispatch goes by provider, not by which resolver listed the episode, so mixed lists still
     * play.
     */
    override suspend fun resolvePlayable(source: StreamSource): StreamSource =
        when (source.provider) {
            Provider.CDNVIDEOHUB -> cdnVideoHub.resolvePlayable(source)
            Provider.TAZAROMIKAZ -> tazaromikaz.resolvePlayable(source)
        }
}
