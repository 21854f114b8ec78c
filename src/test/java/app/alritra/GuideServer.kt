package app.alritra

import java.util.concurrent.CopyOnWriteArrayList
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest

/**
 * Test helper: a guide service on loopback. Serves [content] with an ETag (its hash, 304 when
 * If-None-Match matches, 500 when null) and keeps the bodies of the tips it accepts. Starting it
 * points TipsApp's API base at it, so it must be touched before the app is created.
 */
object GuideServer : Dispatcher() {
    @Volatile var content: String? = null
    @Volatile var acceptTips = true
    val tips = CopyOnWriteArrayList<String>()
    val contentRequests = CopyOnWriteArrayList<RecordedRequest>()
    private val server = MockWebServer().also {
        it.dispatcher = this
        it.start()
        System.setProperty("alritra.apiBase", it.url("/").toString())
    }

    fun reset() {
        content = null; acceptTips = true; tips.clear(); contentRequests.clear()
    }

    fun etag(body: String) = "\"${body.hashCode()}\""

    override fun dispatch(request: RecordedRequest): MockResponse = when (request.path) {
        "/v1/content" -> {
            contentRequests += request
            val body = content
            when {
                body == null -> MockResponse().setResponseCode(500)
                request.getHeader("If-None-Match") == etag(body) -> MockResponse().setResponseCode(304)
                else -> MockResponse().setBody(body).setHeader("ETag", etag(body))
            }
        }
        "/v1/submissions" -> if (acceptTips) {
            tips += request.body.readUtf8(); MockResponse().setResponseCode(201)
        } else MockResponse().setResponseCode(400)
        else -> MockResponse().setResponseCode(404)
    }

    /** The seed with its date moved on and the first item's title replaced. */
    fun newerContent(title: String): String {
        return java.io.File("src/main/assets/items.json").readText().replace("2026-01-10T00:00:00Z", "2026-06-01T00:00:00Z").replace("Swamp coupé", title)
    }
}
