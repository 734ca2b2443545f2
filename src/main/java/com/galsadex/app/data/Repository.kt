/*
 * Gives callers one entry point: series and playable-stream lookups go straight to a
 * FallbackResolver, while the catalog is fetched over HTTP and decoded here.
 */
package com.galsadex.app.data

import com.galsadex.app.config.SourceConfig
import com.galsadex.app.data.model.CatalogItem
import com.galsadex.app.data.model.CatalogResponse
import com.galsadex.app.data.resolver.FallbackResolver
import com.galsadex.app.data.resolver.ResolvedSeries
import com.galsadex.app.data.resolver.StreamSource
import com.galsadex.app.network.Http
import kotlinx.serialization.json.Json

class Repository(
    private val resolver: FallbackResolver = FallbackResolver()
) {
    /**
     * Unknown keys are skipped, and with coerceInputValues a null or unknown enum value for a
     * non-null field that has a default falls back to that default.
     */
    private val json = Json { ignoreUnknownKeys = true; coerceInputValues = true }

    suspend fun fetchSeries(kpId: Long): ResolvedSeries = resolver.resolve(kpId)

    suspend fun playable(source: StreamSource): StreamSource = resolver.resolvePlayable(source)

    /**
     * Returns only the items list of the decoded response, and any exception from decodeFromString
     * reaches the caller.
     */
    suspend fun fetchCatalog(): List<CatalogItem> {
        val body = Http.getBody(SourceConfig.CATALOG_URL)
        return json.decodeFromString(CatalogResponse.serializer(), body).items
    }
}
