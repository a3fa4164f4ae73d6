/*
 * Renders a contact's card body in two overloads, both extending ColumnScope so their children
 * stack inside the caller's column. Both show the slug whenever the name is empty, so a nameless
 * contact still has text on its tile and headline. The first overload adds a title and city
 * subtitle and a full-width button that passes the same contact back through onConfirm. The second
 * has no callback; it lists the bio and labelled fields, leaving out each blank one. Neither keeps
 * state, and each recomposes from the contact passed in.
 */
package net.welsara.mnemonid

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import net.welsara.appkit.ui.theme.bg
import net.welsara.appkit.ui.theme.down
import net.welsara.appkit.ui.theme.ink
import net.welsara.appkit.ui.theme.inkMute
import net.welsara.appkit.ui.theme.inkSoft

/**
 * Card body for a parsed contact: tile, name (or slug when the name is empty),
 * title and city line, and a full-width confirm button.
 */
@Composable
internal fun ColumnScope.ContactCardContent(
    contact: MnContact,
    onConfirm: (MnContact) -> Unit,
) {
    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
        // Uses the same name-or-slug choice as the headline below, so the tile and the name always
        // match.
        MonoTile(if (contact.name.isEmpty()) contact.slug else contact.name)
        Spacer(Modifier.width(14.dp))
        Column {
            Text(
                text = if (contact.name.isEmpty()) contact.slug else contact.name,
                color = ink,
                style = MaterialTheme.typography.titleLarge,
            )
            // Blank parts are dropped before joining, so no separator is left dangling: a title of
            // "Plumber" with an empty city gives "Plumber", and both set gives "Plumber · Turin".
            val sub = listOf(contact.title, contact.city).filter { it.isNotEmpty() }
                .joinToString(" · ")
            // When both parts are empty the joined string is empty, so no subtitle row is drawn.
            if (sub.isNotEmpty()) {
                Text(sub, color = inkMute, style = MaterialTheme.typography.bodyMedium)
            }
        }
    }
    Spacer(Modifier.height(12.dp))
    // A click passes back the contact this card was composed with.
    Button(
        onClick = { onConfirm(contact) },
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(14.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = down,
            contentColor = bg,
        ),
    ) {
        Text("available for kiến trúc")
    }
}

/** Card content for the detail screen: a compact profile block (tile + identity + bio
 * + the non-empty stored fields). */
@Composable
internal fun ColumnScope.ContactCardContent(contact: MnContact) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        // Uses a larger tile than the confirm card, with the same slug fallback through ifEmpty.
        MonoTile(contact.name.ifEmpty { contact.slug }, size = 56)
        Spacer(Modifier.width(14.dp))
        Column {
            Text(contact.name.ifEmpty { contact.slug }, style = MaterialTheme.typography.headlineMedium, color = ink)
            if (contact.title.isNotEmpty())
                Text(contact.title, style = MaterialTheme.typography.bodyMedium, color = inkMute)
        }
    }
    if (contact.bio.isNotEmpty()) {
        Spacer(Modifier.height(10.dp))
        Text(contact.bio, style = MaterialTheme.typography.bodyMedium, color = inkSoft)
    }
    // Builds label and value pairs and filters on the value, so only stored fields remain; for
    // example, a contact with only city and hours set yields two rows.
    val rows = listOf(
        tr("MESTIERE", "TRADE") to contact.cat,
        tr("CITTÀ", "CITY") to contact.city,
        tr("AREA DI LAVORO", "WORK AREA") to contact.area,
        tr("ORARI", "HOURS") to contact.hours,
    ).filter { it.second.isNotEmpty() }
    // Adds the gap only when at least one row follows, so an empty list leaves no trailing space.
    if (rows.isNotEmpty()) Spacer(Modifier.height(10.dp))
    rows.forEach { (k, v) ->
        Row(Modifier.padding(vertical = 2.dp), verticalAlignment = Alignment.Top) {
            // A fixed label width of 120 dp lines all values up in one column.
            Text(k, style = MaterialTheme.typography.labelMedium, color = inkMute, modifier = Modifier.width(120.dp))
            Text(v, style = MaterialTheme.typography.bodyMedium, color = ink)
        }
    }
}
