/*
 * Immutable kotlinx-serializable value pairing string m with floats x and y.
 */
package app.alritra.data

import kotlinx.serialization.Serializable

@Serializable
data class MapPos(val m: String, val x: Float, val y: Float)
