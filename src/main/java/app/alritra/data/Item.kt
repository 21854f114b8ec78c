package app.alritra.data

import kotlinx.serialization.Serializable

/**
 * A single guide entry.
 */
@Serializable
data class Item(
    val id: String,
    val game: String,
    val category: String,
    val title: String,
    val location: String,
    val how: String,
    val status: String,
    val sourceUrl: String,
    val videos: List<String> = emptyList(),
    val images: List<String> = emptyList(),
    val free: Boolean = false,
    /** Optional world position; null when none is known. */
    val map: MapPos? = null,
    /** Optional chapter number; null when the entry has none. */
    val chapter: Int? = null,
    /** Optional missable warning. */
    val missable: String? = null,
    /** Optional code. */
    val code: String? = null,
    /** Optional reward text. */
    val reward: String? = null,
    val tags: List<String> = emptyList(),
)
