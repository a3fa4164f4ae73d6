package net.welsara.appkit.ui.theme

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily

// The palette: light paper background, near-black ink, one red accent ("down").
val bg = Color(0xFFF6F3EC)
val cardSurface = Color(0xFFFFFFFF)
val down = Color(0xFFC0392B)
val ink = Color(0xFF1C1B19)
val inkMute = Color(0xFF77736A)
val inkSoft = Color(0xFF46433D)
val lineSoft = Color(0xFFE2DDD2)

/** Monospaced face for the splash's small print. */
val mono = FontFamily.Monospace
