/*
 * Serializable root bundle of versioned guide data.
 */
package app.alritra.data

import kotlinx.serialization.Serializable

/**
 * When decoded input omits maps, the list defaults to empty.
 */
@Serializable
data class GuideContent(
    val version: Int,
    val updatedAt: String,
    val games: List<Game>,
    val categories: List<Category>,
    val items: List<Item>,
    val maps: List<MapInfo> = emptyList()
)
