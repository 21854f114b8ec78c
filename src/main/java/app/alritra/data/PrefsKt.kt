@file:JvmName("PrefsKt")

package app.alritra.data

import android.content.Context
import androidx.datastore.preferences.preferencesDataStore

/** Local DataStore holding the saved / found / consent state. */
internal val Context.store by preferencesDataStore(name = "alritra")
