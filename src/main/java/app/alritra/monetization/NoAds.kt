/*
 * Do-nothing ads provider, the manager's default when none is supplied.
 */
package app.alritra.monetization

import android.content.Context

object NoAds : AdsProvider {
    override fun init(context: Context) {}
    override fun setEnabled(enabled: Boolean) {}
}
