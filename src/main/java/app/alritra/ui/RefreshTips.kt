/*
 * Hands a tips refresh to the app's repository; being suspend, it can run only from a coroutine.
 */
package app.alritra.ui

import app.alritra.TipsApp

internal suspend fun refreshTips(app: TipsApp) {
    app.repo.refresh()
}
