/*
 * A resolved title for a kpId with its episodes; FallbackResolver treats empty episodes as
 * failure.
 */
package com.galsadex.app.data.resolver

data class ResolvedSeries(val kpId: Long, val title: String, val episodes: List<ResolvedEpisode>)
