/*
 * Turns a CdnVideoHub playlist for a kpId into episodes sorted by season and episode, each holding
 * one source per playlist item. resolvePlayable later calls the video endpoint with the resolveKey
 * stored by resolve and fills in the playable URLs. Call resolve first, because resolvePlayable
 * needs the key it stores.
 */
package com.galsadex.app.data.resolver

import android.util.Log
import com.galsadex.app.data.api.CdnVideoHubApi
import com.galsadex.app.data.model.VideoSources

/**
 * Источник cdnvideohub. Отдаёт готовые HLS/DASH (через `video`).
 *
 * Один [StreamSource] на эпизод-озвучку: `resolveKey` = vk_id для `/video`.
 * `voiceLabel` = название студии, иначе тип озвучки.
 */
class CdnVideoHubResolver : StreamResolver {
    override suspend fun resolve(kpId: Long): ResolvedSeries {
        val resp = CdnVideoHubApi.playlist(kpId)
        // Items with no season or episode fall into group (1, 1), so a film with one item becomes
        // season 1, episode 1.
        val series = resp.items.groupBy { (it.season ?: 1) to (it.episode ?: 1) }
            .map { (se, items) ->
                ResolvedEpisode(
                    season = se.first,
                    episode = se.second,
                    title = "Сезон ${se.first}, серия ${se.second}",
                    sources = items.map {
                        StreamSource(
                            provider = Provider.CDNVIDEOHUB,
                            voiceLabel = it.voiceStudio ?: it.voiceType,
                            resolveKey = it.vkId,
                        )
                    },
                )
            }
            .sortedWith(compareBy({ it.season }, { it.episode }))
        // Without a playlist title the name is "kp" plus the id, for example kp123.
        return ResolvedSeries(kpId, resp.titleName ?: "kp$kpId", series)
    }

    override suspend fun resolvePlayable(source: StreamSource): StreamSource {
        // A source without a key is returned unchanged, so resolving an already resolved source
        // makes no request.
        val vkId = source.resolveKey ?: return source
        val video = CdnVideoHubApi.video(vkId)
        val s = video.sources
        Log.d("GalsaDex.Cdn", "resolvePlayable vkId=$vkId hls=${s?.hlsUrl?.take(80)}")
        // Без HLS берём лучший progressive-поток; ключ после резолва больше не нужен.
        return source.copy(
            hlsUrl = bestHls(s) ?: bestProgressive(s), dashUrl = bestDash(s),
            durationSec = video.duration, resolveKey = null,
        )
    }

    private fun bestHls(s: VideoSources?): String? =
        s?.hlsUrl?.takeIf { it.isNotBlank() }

    private fun bestDash(s: VideoSources?): String? =
        s?.dashUrl?.takeIf { it.isNotBlank() }

    private fun bestProgressive(s: VideoSources?): String? {
        if (s == null) return null
        // List order sets the priority: full HD first and QHD last, and blank strings count as
        // absent.
        return listOf(
            s.mpegFullHdUrl, s.mpegHighUrl, s.mpegMediumUrl,
            s.mpegLowUrl, s.mpegLowestUrl, s.mpegTinyUrl, s.mpegQhdUrl,
        ).firstOrNull { !it.isNullOrBlank() }
    }
}
