/*
 * Checks Repository against GuideServer. A refresh replaces the items and caches them, and a 304
 * keeps them. A failure or an unreadable body marks the repository offline and keeps what it had.
 * At the next start the cache is used only when it is newer than the bundled seed, and each repo()
 * call builds a fresh Repository standing for that new start.
 */
package app.alritra.data

import androidx.test.core.app.ApplicationProvider
import app.alritra.GuideServer
import app.alritra.TipsApp
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Content refresh and the cache rules, through the app's own Repository against GuideServer. */
@RunWith(RobolectricTestRunner::class)
class RepositoryTest {
    private val app: TipsApp get() = ApplicationProvider.getApplicationContext()
    private fun repo() = Repository(app, System.getProperty("alritra.apiBase")!!)
    private fun Repository.title() = content.value.items.first().title

    @Before fun setUp() = GuideServer.reset()

    @Test fun refreshReplacesAndCachesThenKeepsOn304AndTheCacheWinsAtNextStart() = runBlocking {
        val repo = repo()
        assertEquals("Swamp coupé", repo.title())
        GuideServer.content = GuideServer.newerContent("Refreshed")
        assertTrue(repo.refresh().isSuccess)
        assertEquals("Refreshed", repo.title())
        assertTrue(repo.refresh().isSuccess)
        val body = GuideServer.content!!
        // The second content request is the conditional one: it carries the ETag of the body
        // served first, so GuideServer answers 304 and the title stays.
        assertEquals(GuideServer.etag(body), GuideServer.contentRequests[1].getHeader("If-None-Match"))
        assertEquals("Refreshed", repo.title())
        assertFalse(repo.offline.value)
        assertEquals("Refreshed", repo().title())
    }

    @Test fun failedOrUnreadableRefreshMarksOfflineAndKeepsData() = runBlocking {
        val repo = repo()
        assertTrue(repo.refresh().isFailure)
        assertTrue(repo.offline.value)
        // A 200 whose body is not JSON fails like the 500 before it, and the seed title survives
        // both in this instance and at the next start.
        GuideServer.content = "not json"
        assertTrue(repo.refresh().isFailure)
        assertEquals("Swamp coupé", repo.title())
        assertEquals("Swamp coupé", repo().title())
    }

    @Test fun olderCacheLosesToTheSeedAtNextStart() = runBlocking {
        GuideServer.content = GuideServer.newerContent("Old").replace("2026-06-01", "2025-06-01")
        val repo = repo()
        assertTrue(repo.refresh().isSuccess)
        assertEquals("Old", repo.title())
        assertEquals("Swamp coupé", repo().title())
    }
}
