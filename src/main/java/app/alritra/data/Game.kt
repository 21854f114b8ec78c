/*
 * Serializable record pairing a game id with its name.
 */
package app.alritra.data

import kotlinx.serialization.Serializable

@Serializable
data class Game(val id: String, val name: String)
