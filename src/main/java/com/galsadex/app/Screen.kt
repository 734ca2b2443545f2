/*
 * Each screen App can show; Player keeps kpId for returning to Details.
 */
package com.galsadex.app

sealed interface Screen {
    data object Home : Screen
    data class Details(val kpId: Long) : Screen
    data class Player(val kpId: Long, val title: String, val url: String) : Screen
}
