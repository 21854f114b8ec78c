/*
 * Plain, non-serializable record of whether consent was decided and whether sharing is allowed.
 */
package app.alritra.data

data class Consent(val decided: Boolean, val sharing: Boolean)
