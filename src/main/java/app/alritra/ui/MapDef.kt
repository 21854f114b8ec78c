/*
 * File-private record of a map: id, drawable resource, w, h, and an Int label.
 */
package app.alritra.ui

import androidx.annotation.DrawableRes

private data class MapDef(val id: String, @DrawableRes val res: Int, val w: Float, val h: Float, val label: Int)
