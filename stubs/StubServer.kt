// Stand-in (not part of the app) for the outside servers the app calls, which can't be reached here: the
// catalog host, the CdnVideoHub player API and the Tazaromikaz balancer, and the stream files their
// sources point at. One JDK HttpServer on 127.0.0.1 answers from the small data set below, computed per
// request; the system property Http.SERVER_PROPERTY sends the app's requests to it. It prints one line
// per request and keeps the paths it was asked for in [requests].
package stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/** A title: on CdnVideoHub with [cdnSeasons] seasons (0: known there, but with an empty playlist; null: unknown there). */
class StubTitle(
    val kp: Long, val title: String, val originalTitle: String, val year: Int,
    val cdnSeasons: Int?, val tazaromikaz: Boolean, val seasons: Int = 2, val episodes: Int = 2,
)

class StubServer {
    val titles = listOf(
        StubTitle(1001, "Северный ветер", "North Wind", 2021, cdnSeasons = 2, tazaromikaz = false),
        StubTitle(1002, "Тихая гавань", "Quiet Harbour", 2019, cdnSeasons = null, tazaromikaz = true),
        StubTitle(1003, "Последний рейс", "Last Flight", 2023, cdnSeasons = 0, tazaromikaz = true, seasons = 1),
    )
    /** CdnVideoHub's voiceovers: studio (or null) and type; the first has HLS and DASH, the second progressive files only. */
    val voices = listOf("Северная студия" to "Дубляж", null to "Многоголосый")
    val requests = CopyOnWriteArrayList<String>()

    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    private val tokens = ConcurrentHashMap.newKeySet<String>()
    val url get() = "http://127.0.0.1:${server.address.port}"

    fun start() = apply {
        server.createContext("/") { ex ->
            val (status, type, body) = try {
                answer(ex)
            } catch (e: Exception) {
                Triple(400, "text/plain", e.toString().toByteArray())
            }
            requests += ex.requestURI.path
            println("stub: ${ex.requestMethod} ${ex.requestURI} -> $status")
            ex.responseHeaders.add("Content-Type", "$type; charset=utf-8")
            ex.sendResponseHeaders(status, body.size.toLong())
            ex.responseBody.use { it.write(body) }
        }
        server.start()
    }

    private fun answer(ex: HttpExchange): Triple<Int, String, ByteArray> {
        val path = ex.requestURI.path
        val query = ex.requestURI.rawQuery.orEmpty().split("&").filter { "=" in it }
            .associate { it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }
        val header = { name: String -> ex.requestHeaders.getFirst(name) }
        fun json(v: Any?) = Triple(200, "application/json", toJson(v).toString().toByteArray())
        val notFound = Triple(404, "application/json", """{"message":"not found"}""".toByteArray())
        val forbidden = Triple(403, "application/json", """{"message":"forbidden"}""".toByteArray())
        var m: MatchResult? = null
        fun route(regex: String) = Regex(regex).matchEntire(path).also { m = it } != null

        return when {
            route("/catalog.json") -> json(mapOf("version" to 1, "items" to titles.map {
                mapOf("kp" to it.kp, "title" to it.title, "originalTitle" to it.originalTitle, "year" to it.year)
            }))
            // CdnVideoHub
            route("/api/v1/player/sv/playlist") -> {
                if (header("Origin") == null || query["pub"].isNullOrEmpty() || query["aggr"] != "kp") return forbidden
                val t = titles.find { it.kp == query.getValue("id").toLong() && it.cdnSeasons != null } ?: return notFound
                json(mapOf("titleName" to t.title, "items" to (1..t.cdnSeasons!!).flatMap { s ->
                    (1..t.episodes).flatMap { e ->
                        voices.mapIndexed { v, (studio, type) ->
                            mapOf("season" to s, "episode" to e, "voiceStudio" to studio, "voiceType" to type, "vkId" to "${t.kp}-$s-$e-$v")
                        }
                    }
                }))
            }
            route("/api/v1/player/sv/video/(\\d+)-(\\d+)-(\\d+)-(\\d+)") -> {
                if (header("Origin") == null) return forbidden
                val (kp, s, e, v) = m!!.destructured
                val t = titles.find { it.kp == kp.toLong() } ?: return notFound
                if (s.toInt() !in 1..(t.cdnSeasons ?: 0) || e.toInt() !in 1..t.episodes || v.toInt() !in voices.indices) return notFound
                val media = "$url/media/$kp-$s-$e-$v"
                val sources = if (v == "0") mapOf("hlsUrl" to "$media/master.m3u8", "dashUrl" to "$media/manifest.mpd")
                else mapOf("mpegQhdUrl" to "$media/1440.mp4", "mpegMediumUrl" to "$media/480.mp4", "mpegLowUrl" to "$media/360.mp4")
                json(mapOf("unitedVideoId" to kp.toLong() * 1000 + s.toInt() * 100 + e.toInt(), "duration" to 2400, "sources" to sources))
            }
            // Tazaromikaz: the iframe page embeds the config of its catalog API, which wants its token back.
            route("/balancer-api/iframe") -> {
                val t = titles.find { it.kp == query["kp"]?.toLongOrNull() && it.tazaromikaz }
                    ?: return Triple(404, "text/html", "<html><body>Фильм не найден</body></html>".toByteArray())
                val token = UUID.randomUUID().toString().also { tokens += it }
                val page = """
                    <html><head><title>${t.title}</title></head><body><div id="player"></div>
                    <script>
                      window.playerConfig = {
                        baseUrl: "$url",
                        movieId: ${movieId(t)},
                        dleApiToken: "$token",
                        iframeRequestId: "${UUID.randomUUID()}"
                      };
                    </script></body></html>
                """.trimIndent()
                Triple(200, "text/html", page.toByteArray())
            }
            route("/catalog-api/.*") && (header("DLE-API-TOKEN") !in tokens || header("Iframe-Request-Id") == null) -> forbidden
            route("/catalog-api/contents/(\\d+)") -> {
                val t = byMovieId(m!!.groupValues[1]) ?: return notFound
                json(mapOf("id" to movieId(t), "slug" to t.originalTitle.lowercase().replace(' ', '-'), "year" to t.year,
                    "title" to t.title, "originalTitle" to t.originalTitle, "contentType" to mapOf("id" to 2, "name" to "serial")))
            }
            route("/catalog-api/contents/(\\d+)/seasons") -> {
                val t = byMovieId(m!!.groupValues[1]) ?: return notFound
                json((1..t.seasons).map { s -> mapOf("id" to movieId(t) * 10 + s, "title" to "Сезон $s", "order" to s) })
            }
            route("/catalog-api/episodes") -> {
                val t = byMovieId(query["content-id"].orEmpty()) ?: return notFound
                json((1..t.seasons).flatMap { s ->
                    (1..t.episodes).map { e ->
                        val id = movieId(t) * 100 + s * 10 + e
                        mapOf("id" to id, "title" to "Серия $e", "order" to e, "season" to mapOf("id" to movieId(t) * 10 + s),
                            "episodeVariants" to listOf(mapOf("id" to id * 10, "episodeId" to id, "duration" to 2400,
                                "filepath" to "/media/t$id/master.m3u8", "title" to "Тихий перевод", "streamQuality" to "1080p", "hasAdv" to false)))
                    }
                })
            }
            // Stream files: an HLS playlist of three segments, each segment (or other file) MPEG-TS null packets.
            route("/media/.+\\.m3u8") -> Triple(200, "application/vnd.apple.mpegurl",
                ("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:6\n#EXT-X-MEDIA-SEQUENCE:0\n" +
                    (0..2).joinToString("") { "#EXTINF:6.0,\nseg$it.ts\n" } + "#EXT-X-ENDLIST\n").toByteArray())
            route("/media/.+") -> Triple(200, "video/mp2t", ByteArray(188 * 8) { i ->
                when (i % 188) { 0 -> 0x47; 1 -> 0x1F; 2 -> 0xFF; 3 -> 0x10; else -> 0xFF }.toByte()
            })
            else -> notFound
        }
    }

    private fun movieId(t: StubTitle) = 50000 + t.kp
    private fun byMovieId(id: String) = titles.find { it.tazaromikaz && movieId(it).toString() == id }

    private fun toJson(v: Any?): JsonElement = when (v) {
        null -> JsonNull
        is Map<*, *> -> JsonObject(v.entries.associate { it.key as String to toJson(it.value) })
        is List<*> -> JsonArray(v.map(::toJson))
        is Number -> JsonPrimitive(v)
        is Boolean -> JsonPrimitive(v)
        else -> JsonPrimitive(v.toString())
    }
}
