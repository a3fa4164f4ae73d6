/*
 * Theme-bound Compose building blocks that give cards, headers, bars, tiles and error panels one
 * shared look, with colours taken from the theme values ink, inkMute, bg, cardSurface, lineSoft
 * and down. Card styling runs through SkyCardShape, skyCardColors, skyCardElevation and
 * skyCardBorder, so SkyCard and SkyCardBox match, and StatCard and NavCard are built on those two.
 * The colour helpers and the border getter are @Composable, so they can only be read from
 * composable code.
 */
package net.welsara.appkit.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Card
import androidx.compose.material3.CardColors
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CardElevation
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBarItemColors
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import net.welsara.appkit.ui.theme.bg
import net.welsara.appkit.ui.theme.cardSurface
import net.welsara.appkit.ui.theme.down
import net.welsara.appkit.ui.theme.ink
import net.welsara.appkit.ui.theme.inkMute
import net.welsara.appkit.ui.theme.lineSoft

// ── Shared theme-bound composable primitives ─────────────────────────────

/** Shared card shape. */
val SkyCardShape = RoundedCornerShape(20.dp)

/**
 * Sets the container to cardSurface and the content colour to ink, so Text and Icon inside a card
 * default to ink unless given their own colour.
 */
@Composable
fun skyCardColors(): CardColors =
    CardDefaults.cardColors(containerColor = cardSurface, contentColor = ink)

/**
 * Only the resting elevation is set to 1.dp, and the other interaction states keep the
 * CardDefaults values.
 */
@Composable
fun skyCardElevation(): CardElevation = CardDefaults.cardElevation(defaultElevation = 1.dp)

val skyCardBorder
    @Composable
    get() = BorderStroke(1.dp, lineSoft)

/** Basic themed card, content padded 16.dp. */
@Composable
fun SkyCard(modifier: Modifier = Modifier, content: @Composable ColumnScope.() -> Unit) {
    // Content runs in a Column padded 16.dp, so children stack vertically with that inset and the
    // card has no click handling.
    Card(
        modifier = modifier,
        shape = SkyCardShape,
        colors = skyCardColors(),
        elevation = skyCardElevation(),
        border = skyCardBorder,
    ) { Column(Modifier.padding(16.dp), content = content) }
}

/**
 * Themed Card whose content is an arbitrary slot (not a forced column).
 * Optionally clickable.
 */
@Composable
fun SkyCardBox(
    modifier: Modifier = Modifier,
    onClick: (() -> Unit)? = null,
    content: @Composable () -> Unit,
) {
    // Material3 Card has a separate clickable overload that takes a non-null onClick, so the two
    // branches pick between clickable and plain cards. Any styling change must be made in both
    // branches to keep them matching.
    if (onClick != null) {
        Card(
            onClick = onClick,
            modifier = modifier,
            shape = SkyCardShape,
            colors = skyCardColors(),
            elevation = skyCardElevation(),
            border = skyCardBorder,
        ) { content() }
    } else {
        Card(
            modifier = modifier,
            shape = SkyCardShape,
            colors = skyCardColors(),
            elevation = skyCardElevation(),
            border = skyCardBorder,
        ) { content() }
    }
}

/** Rounded ink-filled icon tile for nav cards. */
@Composable
fun IconTile(icon: ImageVector, size: Int = 46) {
    // Clip comes before background so the ink fill follows the 14.dp rounded corners, and in the
    // other order the fill would be a square. The icon is half the tile size, so the default 46
    // gives a 23.dp icon tinted bg to stand out against the ink.
    Box(
        Modifier
            .size(size.dp)
            .clip(RoundedCornerShape(14.dp))
            .background(ink),
        contentAlignment = Alignment.Center,
    ) { Icon(icon, null, Modifier.size((size * 0.5).dp), tint = bg) }
}

/** Section header with optional refresh action. */
@Composable
fun SectionHeader(eyebrow: String, title: String, onRefresh: (() -> Unit)? = null) {
    Column {
        // The eyebrow is uppercased here, so callers can pass it in any case.
        Text(
            eyebrow.uppercase(),
            color = inkMute,
            style = MaterialTheme.typography.labelMedium
        )
        Row(verticalAlignment = Alignment.CenterVertically) {
            // weight(1f) makes the title take the width left after the refresh button and keeps
            // the button at the right edge.
            Text(
                title,
                modifier = Modifier.weight(1f),
                color = ink,
                style = MaterialTheme.typography.headlineMedium
            )
            // The refresh button is composed only when onRefresh is given, and without it the
            // title takes the whole row.
            if (onRefresh != null) IconButton(onRefresh) {
                Icon(Icons.Filled.Refresh, null, tint = ink)
            }
        }
    }
}

/** Top app bar with eyebrow and title. */
@Composable
fun SkyTopBar(
    eyebrow: String,
    title: String,
    navigationIcon: @Composable () -> Unit = {},
    actions: @Composable RowScope.() -> Unit = {},
) {
    // The container uses bg so the bar blends into the screen background, and the small eyebrow
    // sits above the title in one Column.
    TopAppBar(
        title = {
            Column {
                Text(eyebrow, color = inkMute, style = MaterialTheme.typography.labelSmall)
                Text(title, color = ink, style = MaterialTheme.typography.titleLarge)
            }
        },
        navigationIcon = navigationIcon,
        actions = actions,
        colors = TopAppBarDefaults.topAppBarColors(
            containerColor = bg, navigationIconContentColor = ink,
            actionIconContentColor = ink, titleContentColor = ink
        ),
    )
}

/** Bottom navigation item colors. */
@Composable
fun skyNavColors(): NavigationBarItemColors =
    NavigationBarItemDefaults.colors(
        selectedIconColor = bg, selectedTextColor = ink,
        indicatorColor = ink,
        unselectedIconColor = inkMute, unselectedTextColor = inkMute
    )

/** Stat tile. */
@Composable
fun StatCard(label: String, value: String) {
    // Full-width card with the label uppercased and muted, then a 4.dp gap, then the value in the
    // large display style.
    SkyCard(Modifier.fillMaxWidth()) {
        Text(
            label.uppercase(),
            color = inkMute,
            style = MaterialTheme.typography.labelMedium
        )
        Spacer(Modifier.height(4.dp))
        Text(value, color = ink, style = MaterialTheme.typography.displayMedium)
    }
}

/** Inline error panel. */
@Composable
fun ErrBox(msg: String) {
    // One theme colour, down, drives the whole panel: an 8% alpha fill, a 35% alpha border and
    // full-strength text.
    Surface(
        Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(14.dp),
        color = down.copy(alpha = 0.08f),
        border = BorderStroke(1.dp, down.copy(alpha = 0.35f)),
    ) {
        Text(
            msg,
            Modifier.padding(12.dp),
            color = down,
            style = MaterialTheme.typography.bodyMedium
        )
    }
}

/** Navigation destination card. */
@Composable
fun NavCard(title: String, subtitle: String, icon: ImageVector, onClick: () -> Unit) {
    // Passing onClick selects the clickable branch of SkyCardBox, which adds no padding, so the
    // 18.dp inset is applied on the Row.
    SkyCardBox(modifier = Modifier.fillMaxWidth(), onClick = onClick) {
        Row(Modifier.padding(18.dp), verticalAlignment = Alignment.CenterVertically) {
            IconTile(icon)
            Spacer(Modifier.width(16.dp))
            // weight(1f) gives the text column the leftover width, which keeps the chevron at the
            // right edge even with long titles.
            Column(Modifier.weight(1f)) {
                Text(title, color = ink, style = MaterialTheme.typography.titleLarge)
                Text(
                    subtitle,
                    modifier = Modifier.padding(top = 2.dp),
                    color = inkMute,
                    style = MaterialTheme.typography.bodyMedium
                )
            }
            Icon(Icons.Filled.ChevronRight, null, tint = inkMute)
        }
    }
}
