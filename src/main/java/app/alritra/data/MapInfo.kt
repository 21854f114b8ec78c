/*
 * Serializable record of one map's width and height, keyed by id.
 */
package app.alritra.data

import kotlinx.serialization.Serializable

@Serializable
data class MapInfo(
    val id: String,
    val width: Int,
    val height: Int
)
