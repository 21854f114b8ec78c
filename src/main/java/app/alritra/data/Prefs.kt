/*
 * Keeps two id sets and a consent choice in a preferences DataStore, each exposed as a Flow that
 * reads missing keys as empty or false. Writes are suspending DataStore edits, so each toggle
 * reads the current set inside the same transaction.
 */
package app.alritra.data

import android.content.Context
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringSetPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/** Local DataStore holding the saved / found / consent state. */
internal val Context.store by preferencesDataStore(name = "alritra")

/** Saved and found ids plus the consent choice, kept in the app's DataStore. */
class Prefs(private val context: Context) {
    private val kSaved = stringSetPreferencesKey("saved")
    private val kFound = stringSetPreferencesKey("found")
    private val kDecided = booleanPreferencesKey("consent_decided")
    private val kSharing = booleanPreferencesKey("consent_sharing")

    val saved: Flow<Set<String>> = context.store.data.map { it[kSaved] ?: emptySet() }
    val found: Flow<Set<String>> = context.store.data.map { it[kFound] ?: emptySet() }
    val consent: Flow<Consent> = context.store.data.map {
        Consent(it[kDecided] ?: false, it[kSharing] ?: false)
    }

    suspend fun toggleSaved(id: String) = context.store.edit { p ->
        val s = p[kSaved] ?: emptySet()
        // Flips membership, so toggling id a on {a} gives an empty set and toggling again restores
        // {a}.
        p[kSaved] = if (id in s) s - id else s + id
    }

    suspend fun toggleFound(id: String) = context.store.edit { p ->
        val s = p[kFound] ?: emptySet()
        p[kFound] = if (id in s) s - id else s + id
    }

    /**
     * Sets decided whichever way sharing goes, so a refusal stays distinct from the unset default
     * where both flags read false.
     */
    suspend fun setConsent(sharing: Boolean) = context.store.edit { p ->
        p[kDecided] = true
        p[kSharing] = sharing
    }
}
