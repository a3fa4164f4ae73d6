package net.welsara.mnemonid

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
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

/**
 * Card body for a parsed contact: tile, name (or slug when the name is empty),
 * title and city line, and a full-width confirm button.
 */
@Composable
private fun ColumnScope.ContactCardContent(
    contact: MnContact,
    onConfirm: (MnContact) -> Unit,
) {
    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
        // Tile and heading share the same fallback, so a contact without a name shows its slug in
        // both places.
        MonoTile(if (contact.name.isEmpty()) contact.slug else contact.name)
        Spacer(Modifier.width(14.dp))
        Column {
            Text(
                text = if (contact.name.isEmpty()) contact.slug else contact.name,
                color = ink,
                style = MaterialTheme.typography.titleLarge,
            )
            // Empty parts are dropped before joining, so there is never a stray separator: title
            // "Engineer" with city "Lyon" gives "Engineer · Lyon"; with an empty city it gives
            // "Engineer".
            val sub = listOf(contact.title, contact.city).filter { it.isNotEmpty() }
                .joinToString(" · ")
            // When both parts are empty, no second line is emitted and the name sits alone beside
            // the tile.
            if (sub.isNotEmpty()) {
                Text(sub, color = inkMute, style = MaterialTheme.typography.bodyMedium)
            }
        }
    }
    Spacer(Modifier.height(12.dp))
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
