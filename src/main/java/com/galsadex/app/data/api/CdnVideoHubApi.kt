/*
 * Calls the CdnVideoHub player API in two forms: playlist looks a title up by kpId, and video
 * fetches details for a vkId. Both send the CdnVideoHub headers from Http and decode the body with
 * a lenient Json instance that ignores unknown keys.
 */
package com.galsadex.app.data.api

import com.galsadex.app.config.SourceConfig
import com.galsadex.app.data.model.PlaylistResponse
import com.galsadex.app.data.model.VideoResponse
import com.galsadex.app.network.Http
import kotlinx.serialization.json.Json

object CdnVideoHubApi {
    private val json = Json { ignoreUnknownKeys = true; coerceInputValues = true }

    /** GET /playlist?pub=&aggr=&id={kpId} с заголовками CdnVideoHub. */
    suspend fun playlist(kpId: Long): PlaylistResponse {
        // For kpId 123 this yields .../playlist?pub=270&aggr=kp&id=123.
        val url = "${SourceConfig.CDNVIDEOHUB_BASE}/playlist" +
            "?pub=${SourceConfig.CDNVIDEOHUB_PUB}&aggr=${SourceConfig.CDNVIDEOHUB_AGGR}&id=$kpId"
        val body = Http.getBody(url, Http.cdnVideoHubHeaders())
        return json.decodeFromString(PlaylistResponse.serializer(), body)
    }

    /** GET /video/{vkId} с заголовками CdnVideoHub. */
    suspend fun video(vkId: String): VideoResponse {
        // vkId goes into the path as given, with no URL encoding.
        val url = "${SourceConfig.CDNVIDEOHUB_BASE}/video/$vkId"
        val body = Http.getBody(url, Http.cdnVideoHubHeaders())
        return json.decodeFromString(VideoResponse.serializer(), body)
    }
}
