/*
 * Closed set of screen values: five are singletons, and only Detail carries data, a slug.
 */
package net.welsara.mnemonid

// navegação simples em estado
sealed class Scr {
    data object Home : Scr()
    data object Directory : Scr()
    data object Account : Scr()
    data object Add : Scr()
    data object Settings : Scr()
    data class Detail(val slug: String) : Scr()
}
