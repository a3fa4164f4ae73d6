/*
 * Renders the filter bar of a lazy list as one item: fixed All and Favourites chips, one chip per
 * group name in list order, and a New group chip. The current filter lives in the shared filter
 * state. Each chip compares that state with its own value to decide whether it shows as selected,
 * and writes the state when tapped, so the row recomposes and anything else reading that state
 * sees the choice. The New group chip only sets showNewGroup to true.
 */
package net.welsara.mnemonid

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import net.welsara.appkit.ui.theme.bg
import net.welsara.appkit.ui.theme.cardSurface
import net.welsara.appkit.ui.theme.ink
import net.welsara.appkit.ui.theme.inkSoft
import net.welsara.appkit.ui.theme.lineSoft

/**
 * groups gives one chip per entry, so an empty list leaves only the three fixed chips. Duplicate
 * names give chips that select and clear together.
 */
internal class FilterChipRow(
    private val groups: List<String>,
    private val filter: MutableState<String>,
    private val showNewGroup: MutableState<Boolean>,
) : Function3<LazyItemScope, Composer, Int, Unit> {
    override fun invoke(item: LazyItemScope, composer: Composer, changed: Int) {
        sourceInformation(composer, "C573@26930L21,573@26885L1688:MainActivity.kt#snam27")
        // The body is skipped only when changed masked with 0x11 equals 16 and the composer can
        // skip. For example, changed 0x11 yields 17, so the row is composed again.
        if (changed and 0x11 == 16) {
            if (composer.skipping) {
                composer.skipToGroupEnd()
                return
            }
        }
        // Trace events are recorded only while a trace is in progress, keyed by this item's fixed
        // id.
        if (isTraceInProgress()) {
            traceEventStart(1333776308, changed, -1, "net.welsara.mnemonid.HomeScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous> (MainActivity.kt:573)")
        }
        // Scrolls sideways so any number of groups fits on one line, with chips 8dp apart.
        // invoke() is not composable itself: the call runs as a composable lambda on this composer.
        @Suppress("UNCHECKED_CAST")
        (@Composable {
        // rememberScrollState keeps the scroll offset across recompositions. chipColors is built
        // once per pass and shared by every chip: selected chips use ink behind bg, and unselected
        // ones use cardSurface with inkSoft.
        Row(
            Modifier
                .fillMaxWidth()
                .horizontalScroll(rememberScrollState()),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            content = {
                val chipColors = FilterChipDefaults.filterChipColors(
                    containerColor = cardSurface,
                    labelColor = inkSoft,
                    iconColor = inkSoft,
                    selectedContainerColor = ink,
                    selectedLabelColor = bg,
                    selectedLeadingIconColor = bg,
                )
                // An empty filter shows everything; "*fav" shows favourites; tapping a selected chip clears it.
                FilterChip(
                    selected = filter.value == "",
                    onClick = { filter.value = "" },
                    label = { Text(text = tr("Tutti", "All")) },
                    colors = chipColors,
                    border = BorderStroke(
                        width = 1.dp,
                        color = lineSoft,
                    ),
                )
                FilterChip(
                    selected = filter.value == "*fav",
                    onClick = { filter.value = if (filter.value == "*fav") "" else "*fav" },
                    label = { Text(text = tr("Preferiti", "Favourites")) },
                    colors = chipColors,
                    border = BorderStroke(
                        width = 1.dp,
                        color = lineSoft,
                    ),
                    leadingIcon = { Icon(Icons.Filled.Star, contentDescription = null) },
                )
                for (g in groups) {
                    // Tapping a group chip toggles it: with filter "Work", tapping Work sets ""
                    // and tapping another group sets that group's name. A group named "*fav" or ""
                    // would show as selected together with Favourites or All.
                    FilterChip(
                        selected = filter.value == g,
                        onClick = { filter.value = if (filter.value == g) "" else g },
                        label = { Text(text = g) },
                        colors = chipColors,
                        border = BorderStroke(
                            width = 1.dp,
                            color = lineSoft,
                        ),
                    )
                }
                FilterChip(
                    selected = false,
                    onClick = { showNewGroup.value = true },
                    label = { Text(text = tr("Nuovo gruppo", "New group")) },
                    colors = chipColors,
                    border = BorderStroke(
                        width = 1.dp,
                        color = lineSoft,
                    ),
                )
            },
        )
        } as (Composer, Int) -> Unit)(composer, 0)
        // Closes the trace event opened above when tracing is on.
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
