/*
 * Translates the string ids used for tip categories, statuses and tags into what the UI shows. The
 * three category functions share the same eight ids, so a new category needs a branch in each of
 * them. The label functions are composable because stringResource reads resources from the
 * composition, while the icon and color lookups are plain functions callable outside composition.
 */
package app.alritra.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AttachMoney
import androidx.compose.material.icons.filled.DirectionsCar
import androidx.compose.material.icons.filled.Egg
import androidx.compose.material.icons.filled.EmojiEvents
import androidx.compose.material.icons.filled.Flag
import androidx.compose.material.icons.filled.GpsFixed
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.Warning
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import app.alritra.R

/**
 * An unknown id is shown verbatim, e.g. "vehicles" renders as "vehicles".
 */
@Composable
fun categoryLabel(id: String): String = when (id) {
    "secret-cars" -> stringResource(R.string.cat_secret_cars)
    "easter-eggs" -> stringResource(R.string.cat_easter_eggs)
    "money" -> stringResource(R.string.cat_money)
    "weapons" -> stringResource(R.string.cat_weapons)
    "missables" -> stringResource(R.string.cat_missables)
    "secret-missions" -> stringResource(R.string.cat_secret_missions)
    "collectibles" -> stringResource(R.string.cat_collectibles)
    "safe-codes" -> stringResource(R.string.cat_safe_codes)
    else -> id
}

/**
 * Any id without a branch gets the star icon.
 */
fun categoryIcon(id: String): ImageVector = when (id) {
    "secret-cars" -> Icons.Filled.DirectionsCar
    "easter-eggs" -> Icons.Filled.Egg
    "money" -> Icons.Filled.AttachMoney
    "weapons" -> Icons.Filled.GpsFixed
    "missables" -> Icons.Filled.Warning
    "secret-missions" -> Icons.Filled.Flag
    "collectibles" -> Icons.Filled.EmojiEvents
    "safe-codes" -> Icons.Filled.Lock
    else -> Icons.Filled.Star
}

/**
 * Four categories reuse the shared pink, teal, orange and sun colors and the rest use literal ARGB
 * values, while unknown ids fall back to white.
 */
fun categoryColor(id: String): Color = when (id) {
    "secret-cars" -> pink
    "easter-eggs" -> Teal
    "money" -> Color(0xFF7CFF6B)
    "weapons" -> orange
    "missables" -> Color(0xFFFF5A5A)
    "secret-missions" -> Color(0xFFB37CFF)
    "collectibles" -> Color(0xFF5EC8FF)
    "safe-codes" -> Sun
    else -> Color.White
}

/**
 * Any status other than verified or unconfirmed falls back to the reported label.
 */
@Composable
fun statusLabel(s: String): String = when (s) {
    "verified" -> stringResource(R.string.status_verified)
    "unconfirmed" -> stringResource(R.string.status_unconfirmed)
    else -> stringResource(R.string.status_reported)
}

/**
 * Unknown tags show their raw id.
 */
@Composable
fun tagLabel(t: String): String = when (t) {
    "key-cloner" -> stringResource(R.string.tag_key_cloner)
    "tracker" -> stringResource(R.string.tag_tracker)
    "wanted" -> stringResource(R.string.tag_wanted)
    "no-tracker" -> stringResource(R.string.tag_no_tracker)
    else -> t
}
