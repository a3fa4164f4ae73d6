/*
 * Renders one directory entry as a row: a letter tile and a title from the name or slug, optional
 * subtitle and hours lines, then either a check mark or an add button. Tapping add passes the slug
 * and a result callback to onAddContact. Only a true result writes the slug into the caller-owned
 * addedSlug state. The row shows the check when inRubrica reports the slug or when addedSlug holds
 * it, so a successful add switches the icon even if inRubrica still returns false.
 */
package net.welsara.mnemonid

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import net.welsara.appkit.ui.theme.down
import net.welsara.appkit.ui.theme.ink
import net.welsara.appkit.ui.theme.inkMute

@Composable
internal fun DirItemRow(
    item: DirItem,
    inRubrica: (slug: String) -> Boolean,
    onAddContact: (slug: String, onResult: (Boolean) -> Unit) -> Unit,
    addedSlug: MutableState<String?>,
) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier.padding(start = 14.dp, end = 4.dp, top = 14.dp, bottom = 14.dp),
    ) {
        // An empty name falls back to slug, both here and in the title below.
        MonoTile(item.name.ifEmpty { item.slug })
        Spacer(Modifier.width(14.dp))
        // Weight 1f gives the text column all width left after the tile and the trailing icon, so
        // the icon keeps its size and long text is cut with an ellipsis.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                item.name.ifEmpty { item.slug },
                style = MaterialTheme.typography.titleMedium,
                color = ink,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            // Category, then the non-empty parts of city and area, joined with a middle dot
            val sub = listOf(
                item.cat,
                listOf(item.city, item.area).filter { it.isNotEmpty() }.joinToString(" · "),
            ).filter { it.isNotEmpty() }.joinToString(" · ")
            // For example, empty cat with city "Roma" and area "Lazio" gives "Roma · Lazio"; if all
            // three are empty the line is left out.
            if (sub.isNotEmpty()) {
                Text(
                    sub,
                    style = MaterialTheme.typography.bodyMedium,
                    color = inkMute,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
            if (item.hours.isNotEmpty()) {
                Text(
                    item.hours,
                    style = MaterialTheme.typography.labelMedium,
                    color = inkMute,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
        }
        // addedSlug holds just one slug, so a later successful add on another row replaces it;
        // this row then keeps its check only if inRubrica reports its slug.
        if (inRubrica(item.slug) || addedSlug.value == item.slug) {
            Icon(
                Icons.Filled.Check,
                contentDescription = "In rubrica",
                tint = down,
                modifier = Modifier.padding(horizontal = 12.dp),
            )
        } else {
            // The click lambda is remembered with onAddContact and item as keys, so recompositions
            // reuse it until either changes; a false result changes nothing and the add button
            // stays.
            IconButton(
                onClick = remember(onAddContact, item) {
                    {
                        onAddContact(item.slug) { ok -> if (ok) addedSlug.value = item.slug }
                    }
                },
            ) {
                Icon(Icons.Filled.Add, contentDescription = null)
            }
        }
    }
}
