/*
 * Placeholder sharing backend and the manager's default: start only logs that no provider is
 * configured, and stop does nothing.
 */
package app.alritra.monetization

import android.content.Context
import android.util.Log

object NoBandwidthSharing : BandwidthSharing {
    override val name = "none"

    override fun start(context: Context) {
        Log.i("Monetization", "Bandwidth sharing provider not configured")
    }

    override fun stop(context: Context) {
    }
}
