package net.welsara.mnemonid

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.TravelExplore
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

import net.welsara.appkit.ui.NavCard

/**
 * Same text, icon and callback as [FindProfessionalCard], with its own trace key and
 * source information. Changing the wording in one leaves the other unchanged.
 */
internal class FindProfessionalCardBelowList(
    private val onDirectory: () -> Unit,
) : Function3<LazyItemScope, Composer, Int, Unit> {
    override fun invoke(item: LazyItemScope, composer: Composer, changed: Int) {
        sourceInformation(composer, "C611@29990L17,611@29829L178:MainActivity.kt#snam27")
        // The previous card is reused when changed reports nothing new and the composer allows
        // skipping.
        if (changed and 0x11 == 16) {
            if (composer.skipping) {
                composer.skipToGroupEnd()
                return
            }
        }
        if (isTraceInProgress()) {
            traceEventStart(-1598518466, changed, -1, "net.welsara.mnemonid.HomeScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous> (MainActivity.kt:611)")
        }
        // invoke() is not composable itself: the call runs as a composable lambda on this composer.
        @Suppress("UNCHECKED_CAST")
        (@Composable {
        NavCard(
            tr("Trova un professionista", "Find a professional"),
            tr("Cerca nella directory Mnemonid", "Search the Mnemonid directory"),
            Icons.Filled.TravelExplore,
            onDirectory,
        )
        } as (Composer, Int) -> Unit)(composer, 0)
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
