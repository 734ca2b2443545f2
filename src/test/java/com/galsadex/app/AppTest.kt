/*
 * Robolectric UI tests that launch MainActivity against the shared stand server and drive Home,
 * details and the player only by visible text. Each navigation helper ends in waitLoaded, so an
 * assertion runs only after no indeterminate progress indicator is left. watch clears the server's
 * request log, taps "Смотреть" and returns the first /media/ path fetched, which shows which
 * stream the player was given. The server and the Http system property are process-wide, so a test
 * that changes the property restores it in finally.
 */
package com.galsadex.app

import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasProgressBarRangeInfo
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import com.galsadex.app.network.Http
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class AppTest {
    // Effects resume on the test thread, as on the main thread in the app; the default unconfined dispatcher resumes them on IO workers.
    @get:Rule val rule = createEmptyComposeRule(StandardTestDispatcher())
    /**
     * Reading Stand.server here starts the lazy server and sets Http's property before any
     * activity is launched; the same instance and its request log serve every test in the run.
     */
    private val server = Stand.server
    private lateinit var scenario: ActivityScenario<MainActivity>

    private fun launch() {
        scenario = ActivityScenario.launch(MainActivity::class.java)
        waitLoaded()
    }

    /**
     * Polls the semantics tree until no indeterminate progress indicator remains; after 10 seconds
     * waitUntil throws and the test fails.
     */
    private fun waitLoaded() = rule.waitUntil(10_000) {
        rule.onAllNodes(hasProgressBarRangeInfo(ProgressBarRangeInfo.Indeterminate)).fetchSemanticsNodes().isEmpty()
    }

    private fun shown(vararg texts: String) = texts.forEach { rule.onNodeWithText(it).assertExists() }

    private fun tap(text: String) {
        rule.onNodeWithText(text).performClick()
        waitLoaded()
    }

    private fun openDetails(kp: Long) {
        launch()
        // onNode fails unless exactly one node matches, so this relies on Home having a single
        // editable field.
        rule.onNode(hasSetTextAction()).performTextInput("$kp")
        tap("Открыть")
    }

    private fun back() {
        // Goes through the activity's OnBackPressedDispatcher, which is where BackHandler on the
        // player screen registers.
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        waitLoaded()
    }

    private fun watch(): String {
        // Cleared so the search below sees only what this tap causes, not media fetched by an
        // earlier test or screen.
        server.requests.clear()
        rule.onNodeWithText("Смотреть").performClick()
        // waitForIdle inside the condition lets queued recompositions and effects run on the
        // StandardTestDispatcher; the loop ends once the player has requested a stream file.
        rule.waitUntil(10_000) { rule.waitForIdle(); server.requests.any { it.startsWith("/media/") } }
        return server.requests.first { it.startsWith("/media/") }
    }

    @Test fun startShowsHome() {
        launch()
        shown("GalsaDex", "KP id фильма/сериала", "Открыть")
    }

    @Test fun catalogListsItemsOrShowsTheError() {
        launch()
        shown("Северный ветер", "North Wind · 2021", "Тихая гавань", "Quiet Harbour · 2019")
        // Nothing is expected to listen on loopback port 1, so the catalog request fails and Home
        // shows its error text.
        System.setProperty(Http.SERVER_PROPERTY, "http://127.0.0.1:1")
        try {
            // The activity is relaunched so Home loads the catalog again under the new server
            // setting.
            scenario.close()
            launch()
            rule.onNode(hasText("Ошибка каталога: ", substring = true)).assertExists()
        } finally {
            System.setProperty(Http.SERVER_PROPERTY, server.url)
        }
    }

    @Test fun kpFieldKeepsDigitsAndOpensDetails() {
        launch()
        rule.onNodeWithText("Открыть").assertIsNotEnabled()
        rule.onNode(hasSetTextAction()).performTextInput("10x01")
        // Typing "10x01" leaves "1001" in the field: the non-digit is dropped.
        rule.onNodeWithText("1001").assertExists()
        rule.onNodeWithText("Открыть").assertIsEnabled()
        tap("Открыть")
        shown("Северный ветер", "Смотреть")
    }

    @Test fun catalogRowOpensDetails() {
        launch()
        tap("Тихая гавань")
        shown("Тихая гавань", "Смотреть")
    }

    @Test fun seriesFromCdnVideoHubOrLoadError() {
        openDetails(1001)
        shown("Северный ветер", "Сезон", "Сезон 1", "Серия", "Сезон 1, серия 1", "Озвучка", "Северная студия")
        // 999 is known to neither source on the stand, so details show the load error instead of a
        // series.
        openDetails(999)
        shown("Ошибка загрузки")
    }

    @Test fun seriesFromTazaromikazWhenCdnVideoHubLacksIt() {
        openDetails(1002)
        shown("Тихая гавань", "Сезон 1", "Серия 1", "Тихий перевод")
    }

    @Test fun seasonResetsEpisodeAndVoiceEpisodeResetsVoice() {
        openDetails(1001)
        tap("Сезон 1, серия 1"); tap("Сезон 1, серия 2")
        tap("Северная студия"); tap("Многоголосый")
        // In season 1, episode 2 and the voice "Многоголосый" were chosen; switching to season 2
        // must show its first episode and the first voice again.
        tap("Сезон 1"); tap("Сезон 2")
        shown("Сезон 2", "Сезон 2, серия 1", "Северная студия")
        tap("Северная студия"); tap("Многоголосый")
        tap("Сезон 2, серия 1"); tap("Сезон 2, серия 2")
        shown("Сезон 2, серия 2", "Северная студия")
    }

    @Test fun watchResolvesHlsOrBestProgressiveAndOpensPlayer() {
        openDetails(1001)
        tap("Северная студия"); tap("Многоголосый")
        // The "Многоголосый" source has only progressive files (1440, 480 and 360 on the stand);
        // the player must fetch the 480 one.
        assertEquals("/media/1001-1-1-1/480.mp4", watch())
        shown("Северный ветер")
        rule.onNodeWithText("Смотреть").assertDoesNotExist()
    }

    @Test fun playerPlaysTheHlsStream() {
        openDetails(1001)
        // Default selection is the first voice, whose source has an HLS master playlist, and that
        // playlist is what gets fetched.
        assertEquals("/media/1001-1-1-0/master.m3u8", watch())
    }

    @Test fun backReturnsToDetailsThenHome() {
        openDetails(1002)
        watch()
        back()
        shown("Тихая гавань", "Смотреть")
        back()
        shown("GalsaDex", "Открыть")
    }
}
