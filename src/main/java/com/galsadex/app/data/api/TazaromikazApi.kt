/*
 * Talks to the Tazaromikaz balancer. iframe fetches an HTML page for a kpId and parses its
 * embedded config into an IframeConfig. contents, seasons and episodes then reuse that config for
 * catalog-api calls. They read its baseUrl, movieId, dleApiToken and iframeRequestId, so iframe
 * must run first.
 */
package com.galsadex.app.data.api

import com.galsadex.app.config.SourceConfig
import com.galsadex.app.data.model.CatalogContent
import com.galsadex.app.data.model.EpisodeDto
import com.galsadex.app.data.model.SeasonDto
import com.galsadex.app.network.HtmlConfigParser
import com.galsadex.app.network.Http
import com.galsadex.app.network.IframeConfig
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import okhttp3.HttpUrl

object TazaromikazApi {
    private val json = Json { ignoreUnknownKeys = true; coerceInputValues = true }

    /** GET /balancer-api/iframe — НЕ JSON, а HTML с embedded JS-config. */
    suspend fun iframe(kpId: Long): IframeConfig {
        // HttpUrl.Builder percent-encodes each query value, so the referer URL in _ref arrives
        // escaped. The host is written here directly and not taken from TAZAROMIKAZ_BASE.
        val url = HttpUrl.Builder()
            .scheme("https").host("tazaromikaz.link")
            .addPathSegments("balancer-api/iframe")
            .addQueryParameter("kp", kpId.toString())
            .addQueryParameter("token", SourceConfig.TAZAROMIKAZ_TOKEN)
            .addQueryParameter("_ref", SourceConfig.REFERER)
            .addQueryParameter("pl", SourceConfig.TAZAROMIKAZ_PL)
            .build().toString()
        // Only a Referer header is sent here, not the catalog headers. The response is HTML, so
        // HtmlConfigParser reads it instead of Json.
        val html = Http.getBody(url, mapOf("Referer" to SourceConfig.REFERER))
        return HtmlConfigParser.parse(html)
    }

    suspend fun contents(cfg: IframeConfig): CatalogContent {
        // The token and request id taken from the iframe page go to the header builder for each
        // catalog-api call.
        val headers = Http.tazaromikazCatalogHeaders(cfg.dleApiToken, cfg.iframeRequestId)
        val body = Http.getBody("${cfg.baseUrl}/catalog-api/contents/${cfg.movieId}", headers)
        return json.decodeFromString(CatalogContent.serializer(), body)
    }

    suspend fun seasons(cfg: IframeConfig): List<SeasonDto> {
        val headers = Http.tazaromikazCatalogHeaders(cfg.dleApiToken, cfg.iframeRequestId)
        val body = Http.getBody("${cfg.baseUrl}/catalog-api/contents/${cfg.movieId}/seasons", headers)
        // The body must be a top-level JSON array, which ListSerializer decodes into SeasonDto
        // items.
        return json.decodeFromString(ListSerializer(SeasonDto.serializer()), body)
    }

    suspend fun episodes(cfg: IframeConfig): List<EpisodeDto> {
        val headers = Http.tazaromikazCatalogHeaders(cfg.dleApiToken, cfg.iframeRequestId)
        // Here movieId goes in the content-id query parameter and not in the path.
        val body = Http.getBody("${cfg.baseUrl}/catalog-api/episodes?content-id=${cfg.movieId}", headers)
        return json.decodeFromString(ListSerializer(EpisodeDto.serializer()), body)
    }
}
