/*
 * Record pairing a navigation route with an Int label and icon, shared by the start's bottom bar.
 */
package app.alritra.ui

import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource

internal data class Tab(val route: String, val label: Int, val icon: ImageVector)

@Composable
internal fun TabLabel(tab: Tab) = Text(stringResource(tab.label))

@Composable
internal fun TabIcon(tab: Tab) = Icon(tab.icon, null)
