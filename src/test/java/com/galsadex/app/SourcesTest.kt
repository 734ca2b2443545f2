/*
 * Tests the network and resolver layers directly against the stand server, without UI: parsing the
 * iframe config, the error thrown for a failing status, FallbackResolver's switch to Tazaromikaz
 * and resolvePlayable's dispatch by provider. Each test calls suspend functions through
 * runBlocking.
 */
package com.galsadex.app

import com.galsadex.app.config.SourceConfig
import com.galsadex.app.data.resolver.FallbackResolver
import com.galsadex.app.data.resolver.Provider
import com.galsadex.app.data.resolver.StreamSource
import com.galsadex.app.network.HtmlConfigParser
import com.galsadex.app.network.Http
import com.galsadex.app.network.IframeConfig
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.IOException

@RunWith(RobolectricTestRunner::class)
class SourcesTest {
    private val server = Stand.server
    private val resolver = FallbackResolver()

    @Test fun parserReadsTheIframeConfigAndRejectsAPageWithoutIt() {
        // Mixes a single-quoted key, a double-quoted key and bare keys, with movieId an unquoted
        // number that comes back as the string "42".
        val page = """<script>var c = {'baseUrl': 'https://b.example', "movieId": 42, dleApiToken: "t-1", iframeRequestId: "r-2"};</script>"""
        assertEquals(IframeConfig("https://b.example", "42", "t-1", "r-2"), HtmlConfigParser.parse(page))
        assertThrows(IllegalStateException::class.java) { HtmlConfigParser.parse("<html><body>Фильм не найден</body></html>") }
    }

    @Test fun failingStatusThrowsWithTheStatus() {
        val e = assertThrows(IOException::class.java) {
            // Episode 999 is unknown to the stand's video endpoint, which answers 404; getBody
            // must put that code in its message.
            runBlocking { Http.getBody("${SourceConfig.CDNVIDEOHUB_BASE}/video/999-1-1-0", Http.cdnVideoHubHeaders()) }
        }
        assertTrue(e.message, e.message!!.contains("404"))
    }

    @Test fun fallbackToTazaromikazOnFailureAndOnAnEmptyPlaylist() = runBlocking<Unit> {
        // 1002 is unknown to CdnVideoHub (404) and 1003 is known there with an empty playlist;
        // both must end with Tazaromikaz sources only.
        for ((kp, title) in listOf(1002L to "Тихая гавань", 1003L to "Последний рейс")) {
            val series = resolver.resolve(kp)
            assertEquals(title, series.title)
            assertTrue(series.episodes.flatMap { it.sources }.all { it.provider == Provider.TAZAROMIKAZ })
        }
        val episodes = resolver.resolve(1002).episodes
        assertEquals(listOf(1 to 1, 1 to 2, 2 to 1, 2 to 2), episodes.map { it.season to it.episode })
        // movieId is 50000 + 1002 = 51002 and the first episode's id is 51002 × 100 + 1 × 10 + 1 =
        // 5100211; its filepath is resolved against baseUrl, the server's own URL.
        assertEquals("${server.url}/media/t5100211/master.m3u8", episodes[0].sources[0].hlsUrl)
        assertThrows(IOException::class.java) { runBlocking { resolver.resolve(999) } }
    }

    @Test fun playableDispatchesByProvider() = runBlocking<Unit> {
        // Only resolveKey is set; voice 0 of season 2, episode 1 comes back with both stream URLs
        // and duration 2400, and with voiceLabel and resolveKey null.
        val cdn = resolver.resolvePlayable(StreamSource(Provider.CDNVIDEOHUB, resolveKey = "1001-2-1-0"))
        assertEquals(StreamSource(Provider.CDNVIDEOHUB, null, null, "${server.url}/media/1001-2-1-0/master.m3u8",
            "${server.url}/media/1001-2-1-0/manifest.mpd", 2400), cdn)
        // A Tazaromikaz source comes back unchanged even when it carries a resolveKey.
        val tazaromikaz = StreamSource(Provider.TAZAROMIKAZ, resolveKey = "1001-2-1-0", hlsUrl = "https://t.example/a.m3u8")
        assertEquals(tazaromikaz, resolver.resolvePlayable(tazaromikaz))
    }
}
