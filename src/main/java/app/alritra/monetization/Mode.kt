/*
 * Monetization states, UNDECIDED until consent is recorded, then SHARING or ADS.
 */
package app.alritra.monetization

enum class Mode { UNDECIDED, SHARING, ADS }
