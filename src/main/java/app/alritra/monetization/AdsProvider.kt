/*
 * Hook for an ads backend, initialized once and then switched on or off.
 */
package app.alritra.monetization

import android.content.Context

interface AdsProvider {
    fun init(context: Context)
    fun setEnabled(enabled: Boolean)
}
