/*
 * Creates the app-wide repository, preferences and monetization manager once at process start, and
 * holds a main-thread coroutine scope that is handed to the monetization manager.
 */
package app.alritra

import android.app.Application
import app.alritra.data.Prefs
import app.alritra.data.Repository
import app.alritra.monetization.MonetizationManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

class TipsApp : Application() {
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    lateinit var repo: Repository
    lateinit var monetization: MonetizationManager
    lateinit var prefs: Prefs

    override fun onCreate() {
        super.onCreate()
        // The build's API base, which the alritra.apiBase system property can point elsewhere.
        repo = Repository(this, System.getProperty("alritra.apiBase") ?: BuildConfig.API_BASE_URL)
        prefs = Prefs(this)
        // Built after prefs because it takes that instance, and started right away.
        monetization = MonetizationManager(this, scope, prefs).also { it.start() }
    }
}
