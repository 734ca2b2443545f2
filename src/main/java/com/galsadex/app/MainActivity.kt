/*
 * Runs a single activity that shows home, details and player screens by swapping one Compose state
 * value instead of using a navigation library. App holds one Repository shared by the home and
 * details screens, plus the current Screen. Each screen's callbacks move the flow by assigning a
 * new Screen, and back from the player returns to details for the same kpId.
 */
package com.galsadex.app

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import com.galsadex.app.data.Repository
import com.galsadex.app.ui.DetailsScreen
import com.galsadex.app.ui.HomeScreen
import com.galsadex.app.ui.PlayerScreen

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent { App() }
    }
}

/**
 * Корень: Home → Details → Player. Навигация без библиотеки,
 * текущий экран хранится в состоянии.
 */
@Composable
private fun App(repository: Repository = remember { Repository() }) {
    // Kept with remember only, so activity recreation restarts at Home.
    var screen by remember { mutableStateOf<Screen>(Screen.Home) }
    // Binding to s lets each branch smart-cast, so callbacks such as onPlay capture the kpId of
    // the Details being shown.
    when (val s = screen) {
        Screen.Home -> HomeScreen(
            repository = repository,
            onOpen = { kpId -> screen = Screen.Details(kpId) },
        )
        is Screen.Details -> DetailsScreen(
            kpId = s.kpId,
            repository = repository,
            onBack = { screen = Screen.Home },
            onPlay = { title, url -> screen = Screen.Player(s.kpId, title, url) },
        )
        is Screen.Player -> PlayerScreen(
            title = s.title,
            url = s.url,
            onBack = { screen = Screen.Details(s.kpId) },
        )
    }
}
