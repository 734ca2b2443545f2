/*
 * Shows the detail page for one series. DetailsScreen fetches the series by kpId through the
 * repository and keeps the load state: a spinner while loading, an error text on failure, or the
 * picker once the series is ready. A ready series goes to SeriesContent, which holds the season,
 * episode and voiceover choices as a cascade in which each choice resets the ones below it to
 * their first entry. DropdownField draws each picker. The play button calls playSeries, which
 * resolves the chosen source in the background and hands the resulting stream URL to onPlay.
 */
package com.galsadex.app.ui

import android.util.Log
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.galsadex.app.data.Repository
import com.galsadex.app.data.resolver.ResolvedSeries
import com.galsadex.app.data.resolver.StreamSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Any exception from fetchSeries becomes an Error state. Its text is the exception's message, or
 * the exception's class name when the message is null.
 */
@Composable
fun DetailsScreen(
    kpId: Long,
    repository: Repository,
    onBack: () -> Unit,
    onPlay: (title: String, streamUrl: String) -> Unit,
) {
    BackHandler(onBack = onBack)

    // This state is not keyed by kpId. When kpId changes, the previous Ready or Error stays on
    // screen until the restarted effect assigns the new result.
    var state by remember { mutableStateOf<UiState>(UiState.Loading) }

    // The effect restarts whenever kpId changes, and the previous fetch is cancelled.
    LaunchedEffect(kpId) {
        state = runCatching {
            repository.fetchSeries(kpId).also {
                Log.d("GalsaDex.Details", "fetchSeries ok: ${it.title}, эпизодов=${it.episodes.size}")
            }
        }.fold(
            onSuccess = { UiState.Ready(it) },
            onFailure = {
                Log.e("GalsaDex.Details", "fetchSeries failed", it)
                UiState.Error(it.message ?: it.javaClass.simpleName)
            },
        )
    }

    when (val s = state) {
        UiState.Loading -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            CircularProgressIndicator()
        }
        is UiState.Error -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                Text("Ошибка загрузки", style = MaterialTheme.typography.headlineMedium)
                Text(s.message, style = MaterialTheme.typography.bodyMedium)
            }
        }
        is UiState.Ready -> SeriesContent(
            series    = s.series,
            repository = repository,
            onPlay     = onPlay,
        )
    }
}

@Composable
private fun SeriesContent(
    series: ResolvedSeries,
    repository: Repository,
    onPlay: (String, String) -> Unit,
) {
    val scope = rememberCoroutineScope()
    // Seasons are distinct and in ascending order; for example, episodes in seasons 2, 1, 2 give
    // [1, 2].
    val seasons = remember(series) {
        series.episodes.map { it.season }.distinct().sorted()
    }
    // The season starts at the lowest number. With no episodes at all it falls back to 1, which
    // matches nothing, so the episode and voice are null and the play button stays disabled.
    val (season, setSeason) = remember(series) {
        mutableStateOf(seasons.firstOrNull() ?: 1)
    }
    val episodes = remember(season, series) {
        series.episodes.filter { it.season == season }
    }
    // The keys make selections reset. A new season re-creates the episode state with that season's
    // first episode, and a new episode re-creates the voice state with that episode's first
    // source.
    val (episode, setEpisode) = remember(season, series) { mutableStateOf(episodes.firstOrNull()) }
    val voiceovers = episode?.sources ?: emptyList()
    val (voice, setVoice) = remember(season, series, episode) { mutableStateOf(voiceovers.firstOrNull()) }

    Column(
        modifier = Modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Text(series.title, style = MaterialTheme.typography.headlineMedium, fontWeight = FontWeight.Bold)

        // onSelect also sets the episode and voice to the new season's first entries. These are
        // the same values the keyed remember blocks compute on the next recomposition.
        DropdownField(
            label    = "Сезон",
            options  = seasons,
            selected = season,
            display  = { "Сезон $it" },
            onSelect = {
                setSeason(it)
                val first = series.episodes.filter { e -> e.season == it }.firstOrNull()
                setEpisode(first)
                setVoice(first?.sources?.firstOrNull())
            },
        )

        // Choosing an episode resets the voiceover to that episode's first source, or to null if
        // it has no sources.
        DropdownField(
            label    = "Серия",
            options  = episodes,
            selected = episode,
            display  = { it.title },
            onSelect = {
                setEpisode(it)
                setVoice(it.sources.firstOrNull())
            },
        )

        // A source without a voice label is shown by its provider's name.
        DropdownField(
            label    = "Озвучка",
            options  = voiceovers,
            selected = voice,
            display  = { src -> src.voiceLabel ?: src.provider.name },
            onSelect = { setVoice(it) },
        )

        // The button is enabled only when a source is selected. The null check in onClick repeats
        // that condition so the lambda gets a non-null source.
        Button(
            onClick  = { voice?.let { playSeries(scope, repository, onPlay, series, it) } },
            enabled  = voice != null,
            modifier = Modifier.fillMaxWidth(),
        ) { Text("Смотреть") }
    }
}

/** Выпадающий список на базе OutlinedButton + DropdownMenu с одним флагом [expanded] на компонент. */
@Composable
private fun <T> DropdownField(
    label: String,
    options: List<T>,
    selected: T?,
    display: (T) -> String,
    onSelect: (T) -> Unit,
) {
    // Each picker keeps its own open flag, so opening one does not affect the others.
    var expanded by remember { mutableStateOf(false) }
    Column(modifier = Modifier.fillMaxWidth(), verticalArrangement = Arrangement.Top) {
        Text(label, style = MaterialTheme.typography.labelLarge)
        Box(modifier = Modifier.fillMaxWidth()) {
            OutlinedButton(
                onClick  = { expanded = true },
                modifier = Modifier.fillMaxWidth(),
            ) {
                // With no selection, a dash is shown and display is not called.
                Text(selected?.let(display) ?: "—", modifier = Modifier.fillMaxWidth())
            }
            DropdownMenu(
                expanded = expanded,
                onDismissRequest = { expanded = false },
                modifier = Modifier.fillMaxWidth(),
            ) {
                // Picking an item reports it and then closes the menu. Dismissing the menu closes
                // it without a selection.
                options.forEach { item ->
                    DropdownMenuItem(
                        text = { Text(display(item)) },
                        onClick = {
                            onSelect(item)
                            expanded = false
                        },
                    )
                }
            }
        }
    }
}

/**
 * The work runs in the composition's scope, so leaving SeriesContent cancels a resolution still in
 * progress. HLS is preferred over DASH. A null or blank URL, or any failure from playable, is only
 * logged, so onPlay is not called and the user sees no message.
 */
private fun playSeries(
    scope: CoroutineScope,
    repository: Repository,
    onPlay: (String, String) -> Unit,
    series: ResolvedSeries,
    source: StreamSource,
) {
    scope.launch {
        runCatching { repository.playable(source) }
            .onSuccess { r ->
                val url = r.hlsUrl ?: r.dashUrl
                // Only the first 60 characters of the URL are logged.
                Log.d("GalsaDex.Details", "resolved provider=${r.provider} hls=${url?.take(60)}")
                if (!url.isNullOrBlank()) onPlay(series.title, url)
                else Log.e("GalsaDex.Details", "пустой URL после resolvePlayable")
            }
            .onFailure { Log.e("GalsaDex.Details", "resolvePlayable failed", it) }
    }
}
