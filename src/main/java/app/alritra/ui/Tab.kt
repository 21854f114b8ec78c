/*
 * File-private record pairing a navigation route with an Int label and icon.
 */
package app.alritra.ui

import androidx.compose.ui.graphics.vector.ImageVector

private data class Tab(val route: String, val label: Int, val icon: ImageVector)
