/*
 * One episode, given by season and number, with its title and alternative stream sources.
 */
package com.galsadex.app.data.resolver

data class ResolvedEpisode(val season: Int, val episode: Int, val title: String, val sources: List<StreamSource>)
