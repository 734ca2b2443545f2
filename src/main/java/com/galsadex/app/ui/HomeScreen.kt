/*
 * Loads a catalog once from the injected repository and shows a spinner, an error line or a
 * scrollable list, with a field for opening an item directly by numeric id. HomeScreen keeps two
 * remembered values: the load state and the id text. The one-shot effect writes the fetch result
 * into the state, and the when block recomposes from it. Both a typed id and a tapped row reach
 * the caller only through onOpen as a Long. CatalogRow formats one item and forwards its click.
 */
package com.galsadex.app.ui

import android.util.Log
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.galsadex.app.data.Repository
import com.galsadex.app.data.model.CatalogItem

/**
 * Экран каталога.
 * Экран НЕ конструирует зависимости: repository приходит снаружи,
 * onOpen — колбэк навигации.
 */
@Composable
fun HomeScreen(repository: Repository, onOpen: (Long) -> Unit) {
    // Starts as Loading, and only the effect below replaces it.
    var state by remember { mutableStateOf<CatalogUiState>(CatalogUiState.Loading) }
    var kpText by remember { mutableStateOf("") }

    // The Unit key runs the fetch once per entry into composition, not on each recomposition. A
    // failed load is not retried here.
    LaunchedEffect(Unit) {
        state = try {
            CatalogUiState.Ready(repository.fetchCatalog())
        } catch (t: Throwable) {
            // Ошибка видна в logcat (тег GalsaDex.Home) и в тексте.
            Log.e("GalsaDex.Home", "catalog failed", t)
            // Falls back to the exception's class name when the message is null, so the error text
            // is never left empty.
            CatalogUiState.Error(t.message ?: t.javaClass.simpleName)
        }
    }

    Column(Modifier.fillMaxSize().padding(24.dp)) {
        Text("GalsaDex", style = MaterialTheme.typography.headlineLarge, fontWeight = FontWeight.Bold)
        Spacer(Modifier.height(16.dp))

        // Прямое открытие по KP-id.
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Non-digits are stripped on every change, so pasting "12a3" leaves "123". A digit
            // string beyond Long range still parses to null and disables the button.
            OutlinedTextField(
                value = kpText,
                onValueChange = { kpText = it.filter(Char::isDigit) },
                label = { Text("KP id фильма/сериала") },
                singleLine = true,
                modifier = Modifier.weight(1f),
            )
            Spacer(Modifier.width(12.dp))
            // Empty or unparsable text gives null, which keeps the button disabled. onClick parses
            // the text again rather than reusing a stored value.
            Button(
                onClick = { kpText.toLongOrNull()?.let(onOpen) },
                enabled = kpText.toLongOrNull() != null,
            ) { Text("Открыть") }
        }

        Spacer(Modifier.height(20.dp))
        // Binding the state to a local lets the Error and Ready branches smart-cast it.
        when (val s = state) {
            CatalogUiState.Loading ->
                Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator()
                }
            is CatalogUiState.Error ->
                Text(
                    "Ошибка каталога: ${s.message}",
                    color = MaterialTheme.colorScheme.error,
                )
            is CatalogUiState.Ready ->
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(vertical = 8.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // Keys must be unique in a LazyColumn, so the list must not hold two items
                    // with the same kp.
                    items(s.items, key = { it.kp }) { item ->
                        CatalogRow(item, onClick = { onOpen(item.kp) })
                    }
                }
        }
    }
}

/**
 * The whole padded column is the click target. The title line is always drawn, and the secondary
 * line only when it has content.
 */
@Composable
private fun CatalogRow(item: CatalogItem, onClick: () -> Unit) {
    Column(
        Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = 4.dp, vertical = 10.dp),
    ) {
        Text(item.title, style = MaterialTheme.typography.titleLarge)
        // Joins the parts with " · " only when both are present. For example, "Solaris" with 1972
        // gives "Solaris · 1972", and a null original title with 1972 gives "1972".
        val meta = buildString {
            append(item.originalTitle ?: "")
            if (item.year != null) {
                if (isNotEmpty()) append(" · ")
                append(item.year)
            }
        }
        // isNotBlank also hides an original title made only of spaces when there is no year.
        if (meta.isNotBlank()) {
            Text(meta, style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
    }
}
