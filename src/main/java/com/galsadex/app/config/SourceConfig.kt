/*
 * Holds the compile-time constants for the catalog endpoint, the CdnVideoHub player API and the
 * Tazaromikaz balancer, plus the Referer, Origin and User-Agent values that request code sends.
 */
package com.galsadex.app.config

/**
 * Статичные значения источников.
 */
object SourceConfig {
    // Catalog.json
    const val CATALOG_URL = "https://catalog.example/catalog.json"

    // CdnVideoHub
    const val CDNVIDEOHUB_BASE = "https://plapi.cdnvideohub.com/api/v1/player/sv"
    /**
     * Sent as the aggr query parameter of the CdnVideoHub playlist request, with CDNVIDEOHUB_PUB
     * sent as pub.
     */
    const val CDNVIDEOHUB_AGGR = "kp"
    const val CDNVIDEOHUB_PUB = "270"

    // Tazaromikaz — balancer
    const val TAZAROMIKAZ_BASE = "https://tazaromikaz.link"
    /**
     * Sent as the token query parameter of the Tazaromikaz iframe request, and TAZAROMIKAZ_PL as
     * its pl parameter.
     */
    const val TAZAROMIKAZ_TOKEN = "TODO_FILL_SITE_TOKEN"
    const val TAZAROMIKAZ_PL = "TODO_FILL_PL"              // pl из iframe-URL
    /**
     * Also sent as the _ref query parameter and the Referer header of the iframe request.
     */
    const val REFERER = "https://lostfilm5.org/"
    const val ORIGIN = "https://lostfilm5.org/"

    // User-Agent браузера
    const val USER_AGENT =
        "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 " +
        "(KHTML, like Gecko) Chrome/152.0.0.0 Safari/537.36"
}
