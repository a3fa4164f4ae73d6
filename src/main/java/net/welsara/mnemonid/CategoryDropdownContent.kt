/*
 * Draws the closed face of a trade picker: a menu icon, a small caption above the current
 * category, and a drop-down arrow. It only reads cat and handles no taps, so choosing a value
 * happens wherever this row is placed.
 */
package net.welsara.mnemonid

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import net.welsara.appkit.ui.theme.ink
import net.welsara.appkit.ui.theme.inkMute

@Composable
internal fun CategoryDropdownContent(
    cat: MutableState<String>
) {
    Row(Modifier.padding(14.dp), verticalAlignment = Alignment.CenterVertically) {
        Icon(Icons.Filled.Menu, "Mestieri", tint = ink)
        Spacer(Modifier.width(12.dp))
        // Taking all leftover width pushes the arrow to the far end of the row.
        Column(Modifier.weight(1f)) {
            Text(tr("MESTIERE", "TRADE"), color = inkMute, style = MaterialTheme.typography.labelMedium)
            // An empty cat shows the all-trades text instead of a blank title.
            Text(cat.value.ifEmpty { tr("Tutti i mestieri", "All trades") }, color = ink, style = MaterialTheme.typography.titleMedium)
        }
        Icon(Icons.Filled.ArrowDropDown, null, tint = inkMute)
    }
}
