/*
 * Turns the persisted consent flow into a Mode and switches the ads and sharing backends to match.
 * start() initializes ads, then launches a collector in the given scope. Each consent value maps
 * to a Mode, and only a change of Mode triggers backend calls before the new mode is published.
 * Each call to start launches another collector, so it is meant to be called once.
 */
package app.alritra.monetization

import android.content.Context
import app.alritra.data.Prefs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * Single source of truth for the user's preference: Ads or Data Sharing — never
 * both. Observes the persisted consent and drives whichever path is active:
 *  - ads path: ads provider enabled
 *  - sharing path: provider start/stop
 * Starts as UNDECIDED, with ads disabled, until the user chooses.
 */
class MonetizationManager(
    private val context: Context,
    private val scope: CoroutineScope,
    private val prefs: Prefs,
    private val sharing: BandwidthSharing = NoBandwidthSharing,
    private val ads: AdsProvider = NoAds,
) {
    /**
     * Starting at UNDECIDED means a first consent that is still undecided causes no backend calls.
     */
    private val _mode = MutableStateFlow(Mode.UNDECIDED)
    val mode: StateFlow<Mode> = _mode

    fun start() {
        ads.init(context) // ads stay disabled until consent selects the ads path
        scope.launch {
            // collectLatest cancels work on a new value only at suspension points, and this block
            // has none, so each value is handled in full.
            prefs.consent.collectLatest { c ->
                val next = when {
                    // The decided check comes first, so an undecided consent maps to UNDECIDED
                    // even when its sharing flag is set.
                    !c.decided -> Mode.UNDECIDED
                    c.sharing -> Mode.SHARING
                    else -> Mode.ADS
                }
                // Equal consecutive modes are skipped, e.g. SHARING followed by SHARING starts
                // sharing only once.
                if (next == _mode.value) return@collectLatest
                when (next) {
                    Mode.SHARING -> {
                        // Each branch turns the outgoing path off before turning the new one on,
                        // so ads and sharing are not both active during a switch.
                        ads.setEnabled(false)
                        sharing.start(context)
                    }
                    Mode.ADS -> {
                        sharing.stop(context)
                        ads.setEnabled(true)
                    }
                    Mode.UNDECIDED -> {
                        sharing.stop(context)
                        ads.setEnabled(false)
                    }
                }
                // Published only after the backends have switched, so observers of mode see a
                // state whose side effects have already run.
                _mode.value = next
            }
        }
    }
}
