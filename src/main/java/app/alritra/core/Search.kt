/*
 * Matches guide items against free text by folding the query and the item text to lowercase
 * without accents, then requiring each query word to appear as a substring; it also builds a
 * YouTube search link.
 */
package app.alritra.core

import app.alritra.data.Item
import java.net.URLEncoder
import java.text.Normalizer
import java.util.Locale

object Search {
    // Lowercases and strips combining marks so accented letters match their plain forms.
    fun normalize(s: String): String {
        val n = Normalizer.normalize(s.lowercase(Locale.ROOT), Normalizer.Form.NFD)
        return n.replace(Regex("\\p{M}+"), "")
    }

    fun filter(items: List<Item>, query: String, category: String?): List<Item> {
        val words = normalize(query).split(Regex("\\s+")).filter { it.isNotBlank() }
        return items.filter { item ->
            if (category != null && item.category != category) return@filter false
            // A blank query gives no words, so only the category test applies.
            if (words.isEmpty()) return@filter true
            val hay = normalize("${item.title} ${item.location} ${item.how} ${item.code ?: ""}")
            words.all { hay.contains(it) }
        }
    }

    fun youtubeSearchUrl(gameName: String, title: String): String {
        // URLEncoder turns spaces into plus signs, so these become %20.
        val q = URLEncoder.encode("$gameName $title", "UTF-8").replace("+", "%20")
        return "https://www.youtube.com/results?search_query=$q"
    }
}
