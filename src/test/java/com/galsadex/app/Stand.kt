package com.galsadex.app

import com.galsadex.app.network.Http
import stubs.StubServer

/** The one stand-in server of the test run, with Http's setting pointed at it. */
object Stand {
    val server: StubServer by lazy { StubServer().start().also { System.setProperty(Http.SERVER_PROPERTY, it.url) } }
}
