package com.galsadex.app.network

/**
 * Reads the JS config of the Tazaromikaz iframe page: the keys of [IframeConfig] set in a script as
 * `key: value` or `"key": "value"` (object literal or JSON), values quoted or not.
 */
object HtmlConfigParser {
    fun parse(html: String): IframeConfig {
        fun value(key: String): String =
            Regex("""["']?\b$key\b["']?\s*:\s*(?:"([^"]*)"|'([^']*)'|([^\s,}]+))""").find(html)
                ?.groupValues?.drop(1)?.firstOrNull { it.isNotEmpty() }
                ?: throw IllegalStateException("iframe: no $key in the page's config")
        return IframeConfig(value("baseUrl"), value("movieId"), value("dleApiToken"), value("iframeRequestId"))
    }
}
