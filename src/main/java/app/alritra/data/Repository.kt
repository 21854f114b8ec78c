/*
 * Keeps guide content in a StateFlow, starting from the bundled seed or a cached copy that is at
 * least as new. refresh() sends a conditional GET using the stored ETag. A 304 leaves everything
 * unchanged, while a 200 is parsed, written to disk with its ETag and then published. The offline
 * flag reflects whether the latest refresh failed. submitTip posts a JSON object and reports
 * success as a Boolean.
 */
package app.alritra.data

import android.content.Context
import java.io.File
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

class Repository(private val context: Context, private val apiBase: String) {
    /**
     * Ignoring unknown keys lets fields absent from GuideContent pass without failing decoding.
     */
    private val json = Json { ignoreUnknownKeys = true }
    private val http = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(20, TimeUnit.SECONDS)
        .build()

    private val cacheFile = File(context.filesDir, "content.json")
    private val etagFile = File(context.filesDir, "content.etag")

    /**
     * Property initializers run top to bottom, so json and cacheFile must stay declared above this
     * line because loadLocal() reads them during construction.
     */
    private val _content = MutableStateFlow(loadLocal())
    val content: StateFlow<GuideContent> = _content

    private val _offline = MutableStateFlow(false)
    val offline: StateFlow<Boolean> = _offline

    // Loads the bundled seed content from assets, so data is available without the network.
    private fun loadLocal(): GuideContent {
        val seedText = context.assets.open("items.json").reader().use { it.readText() }
        val seed = json.decodeFromString(GuideContent.serializer(), seedText)
        // a cached remote version wins only if it is not older than the bundled seed.
        val cached = runCatching { json.decodeFromString(GuideContent.serializer(), cacheFile.readText()) }
            .getOrNull()
        // Ties go to the cache; a missing or unparsable cache file falls back to the seed.
        return if (cached != null && cached.updatedAt >= seed.updatedAt) cached else seed
    }

    /** Fetches the newest content.json. On any failure keeps the last cached/seed data. */
    suspend fun refresh(): Result<Unit> = withContext(Dispatchers.IO) {
        // Network errors, non-2xx codes and parse errors all become a failed Result, which sets
        // offline to true.
        runCatching {
            val req = Request.Builder()
                .url("${apiBase}v1/content")
                .apply { if (etagFile.exists()) header("If-None-Match", etagFile.readText()) }
                .build()
            http.newCall(req).execute().use { resp ->
                if (resp.code == 304) return@runCatching
                if (!resp.isSuccessful) error("HTTP ${resp.code}")
                val body = resp.body!!.string()
                val parsed = json.decodeFromString(GuideContent.serializer(), body)
                // The cache is written only after parsing succeeds.
                cacheFile.writeText(body)
                resp.header("ETag")?.let { etagFile.writeText(it) }
                _content.value = parsed
            }
        }.also { _offline.value = it.isFailure }
    }

    /** Submit a user tip/comment. Best-effort only. */
    suspend fun submitTip(
        game: String, category: String?, text: String, videoUrl: String, lang: String
    ): Boolean = withContext(Dispatchers.IO) {
        runCatching {
            val payload = buildJsonObject {
                put("game", game); put("category", category)
                put("text", text); put("videoUrl", videoUrl); put("lang", lang)
            }.toString()
            val req = Request.Builder()
                .url("${apiBase}v1/submissions")
                .post(payload.toRequestBody("application/json".toMediaType()))
                .build()
            // Exceptions are swallowed by getOrDefault, so callers see false.
            http.newCall(req).execute().use { it.isSuccessful }
        }.getOrDefault(false)
    }
}
