package net.welsara.appkit.ui.theme

// The same palette under the capitalised names some files import (a file of its own, as the
// getters' JVM names would clash with those in Theme.kt).
val Bg get() = bg
val CardSurface get() = cardSurface
val Ink get() = ink
val InkSoft get() = inkSoft
val LineSoft get() = lineSoft
