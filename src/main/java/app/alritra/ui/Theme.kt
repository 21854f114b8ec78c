/*
 * The app's colours, read by the screens as top-level values, and its dark Compose theme.
 */
package app.alritra.ui

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

val Night = Color(0xFF0E0B16)
val Ink = Color(0xFF1D1830)
val Teal = Color(0xFF2EC4B6)
val Sun = Color(0xFFFFD166)
val sunset = Color(0xFFFF7A59)
val pink = Color(0xFFFF4FA3)
val orange = Color(0xFFFF9F1C)
val accent = Color(0xFF7CFFB2)

/** Dark theme on Night and Ink surfaces, so light text stays readable on every screen. */
@Composable
fun AlriTraTheme(content: @Composable () -> Unit) {
    val colors = darkColorScheme(
        primary = pink, onPrimary = Night, secondary = Teal, onSecondary = Night,
        background = Night, onBackground = Color.White, surface = Night, onSurface = Color.White,
        surfaceVariant = Ink, onSurfaceVariant = Color(0xFFCFC8E0), surfaceContainer = Ink,
    )
    MaterialTheme(colorScheme = colors) { Surface(color = Night, content = content) }
}
