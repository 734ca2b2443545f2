package com.galsadex.app.data.resolver

import com.galsadex.app.data.api.TazaromikazApi
import okhttp3.HttpUrl.Companion.toHttpUrl

/**
 * Источник Tazaromikaz: iframe → config, затем catalog-api (contents, seasons, episodes).
 *
 * Один [StreamSource] на вариант серии; `filepath` варианта, отсчитанный от baseUrl, уже
 * проигрываемый URL, так что ключ резолва не нужен.
 */
class TazaromikazResolver : StreamResolver {
    override suspend fun resolve(kpId: Long): ResolvedSeries {
        val cfg = TazaromikazApi.iframe(kpId)
        val content = TazaromikazApi.contents(cfg)
        val seasonOrder = TazaromikazApi.seasons(cfg).associate { it.id to it.order }
        val base = cfg.baseUrl.toHttpUrl()
        val episodes = TazaromikazApi.episodes(cfg).map { ep ->
            // The season's number is its order, from the episode or else from the seasons list.
            val season = ep.season?.order ?: seasonOrder[ep.season?.id] ?: 1
            val episode = ep.order ?: 1
            ResolvedEpisode(
                season = season,
                episode = episode,
                title = ep.title ?: "Сезон $season, серия $episode",
                sources = ep.episodeVariants.mapNotNull { v ->
                    v.filepath?.let { base.resolve(it)?.toString() }?.let { url ->
                        StreamSource(
                            provider = Provider.TAZAROMIKAZ,
                            voiceLabel = v.title,
                            hlsUrl = url,
                            durationSec = v.duration,
                        )
                    }
                },
            )
        }.sortedWith(compareBy({ it.season }, { it.episode }))
        return ResolvedSeries(kpId, content.title ?: content.originalTitle ?: "kp$kpId", episodes)
    }

    /** Sources are listed with their URL, so they play as they are. */
    override suspend fun resolvePlayable(source: StreamSource): StreamSource = source
}
