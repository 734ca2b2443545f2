package com.galsadex.app.network

import com.galsadex.app.config.SourceConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.IOException

/**
 * Сетевой слой: GET через OkHttp вне главного потока и заголовки источников.
 *
 * The system property [SERVER_PROPERTY] (e.g. `http://127.0.0.1:8080`) sends every request to that
 * server, path and query kept; unset, the hosts in [SourceConfig] are called as written.
 */
object Http {
    const val SERVER_PROPERTY = "galsadex.server"

    private val client = OkHttpClient()

    /** Тело ответа; не-2xx — IOException со статусом в сообщении. */
    suspend fun getBody(url: String, headers: Map<String, String> = emptyMap()): String =
        withContext(Dispatchers.IO) {
            val request = Request.Builder().url(target(url))
            headers.forEach { (name, value) -> request.header(name, value) }
            client.newCall(request.build()).execute().use { response ->
                if (!response.isSuccessful) throw IOException("HTTP ${response.code} for $url")
                response.body!!.string()
            }
        }

    fun cdnVideoHubHeaders(): Map<String, String> = mapOf(
        "User-Agent" to SourceConfig.USER_AGENT,
        "Referer" to SourceConfig.REFERER,
        "Origin" to SourceConfig.ORIGIN,
    )

    fun tazaromikazCatalogHeaders(dleApiToken: String, iframeRequestId: String): Map<String, String> = mapOf(
        "User-Agent" to SourceConfig.USER_AGENT,
        "Referer" to SourceConfig.TAZAROMIKAZ_BASE + "/",
        "Origin" to SourceConfig.TAZAROMIKAZ_BASE,
        "DLE-API-TOKEN" to dleApiToken,
        "Iframe-Request-Id" to iframeRequestId,
    )

    private fun target(url: String): String {
        val server = System.getProperty(SERVER_PROPERTY)?.toHttpUrl() ?: return url
        return url.toHttpUrl().newBuilder().scheme(server.scheme).host(server.host).port(server.port).build().toString()
    }
}
