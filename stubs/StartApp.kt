// Starts the app on its host here, Robolectric, the way a person would look at it: the stand-in server
// up, Http's setting pointed at it, MainActivity launched and, once Home has loaded the catalog, what
// the screen shows printed as text (Compose's semantics tree). Run: mvn test -Dtest=StartApp
package stubs

import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasProgressBarRangeInfo
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.printToString
import androidx.test.core.app.ActivityScenario
import com.galsadex.app.MainActivity
import com.galsadex.app.network.Http
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class StartApp {
    // As in AppTest: effects resume on the main thread, as in the app.
    @get:Rule val rule = createEmptyComposeRule(StandardTestDispatcher())

    @Test fun start() {
        System.setProperty(Http.SERVER_PROPERTY, StubServer().start().url)
        ActivityScenario.launch(MainActivity::class.java)
        rule.waitUntil(10_000) {
            rule.onAllNodes(hasProgressBarRangeInfo(ProgressBarRangeInfo.Indeterminate)).fetchSemanticsNodes().isEmpty()
        }
        println(rule.onRoot().printToString())
    }
}
