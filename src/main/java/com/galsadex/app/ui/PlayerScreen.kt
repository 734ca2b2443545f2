/*
 * Shows one stream full-size under its title in a Media3 PlayerView, and the system back press
 * calls onBack. The ExoPlayer is built, prepared and set to start by itself inside remember, so it
 * is set up once per URL and not on every recomposition. The DisposableEffect, keyed on the same
 * player, owns its release.
 */
package com.galsadex.app.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView

/**
 * Плеер: ExoPlayer в PlayerView; HLS или DASH определяется по URL.
 */
@Composable
fun PlayerScreen(title: String, url: String, onBack: () -> Unit) {
    BackHandler(onBack = onBack)

    val context = LocalContext.current
    // One player per URL, released when the screen leaves the composition.
    val player = remember(url) {
        ExoPlayer.Builder(context).build().apply {
            setMediaItem(MediaItem.fromUri(url))
            prepare()
            playWhenReady = true
        }
    }
    // When url changes, remember builds a new player and this effect, keyed on it, disposes and
    // releases the previous one; without it each player would keep its decoders and connections
    // after the screen is gone.
    DisposableEffect(player) { onDispose { player.release() } }

    Column(Modifier.fillMaxSize()) {
        Text(title, style = MaterialTheme.typography.titleLarge, modifier = Modifier.padding(16.dp))
        // factory runs once and binds the view to the remembered player, so the view's controls
        // and surface act on that instance.
        AndroidView(factory = { PlayerView(it).apply { this.player = player } }, modifier = Modifier.fillMaxSize())
    }
}
