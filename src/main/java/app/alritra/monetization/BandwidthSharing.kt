/*
 * Extension point for a bandwidth sharing backend, known by a name and started or stopped with an
 * Android context.
 */
package app.alritra.monetization

import android.content.Context

/**
 * Bandwidth sharing extension point.
 *
 * [start] is called when the user opts in to sharing, [stop] when the user
 * switches to ads or has not decided yet.
 */
interface BandwidthSharing {
    val name: String
    fun start(context: Context)
    fun stop(context: Context)
}
