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
 * Lazy list item with a card that opens the directory search through onDirectory. Its text, icon
 * and callback match [FindProfessionalCardBelowList].
 */
internal class FindProfessionalCard(
    private val onDirectory: () -> Unit,
) : Function3<LazyItemScope, Composer, Int, Unit> {
    override fun invoke(item: LazyItemScope, composer: Composer, changed: Int) {
        sourceInformation(composer, "C609@29765L17,609@29604L178:MainActivity.kt#snam27")
        // The previous card is reused when changed reports nothing new and the composer allows
        // skipping.
        if (changed and 0x11 == 16) {
            if (composer.skipping) {
                composer.skipToGroupEnd()
                return
            }
        }
        if (isTraceInProgress()) {
            traceEventStart(-1080949715, changed, -1, "net.welsara.mnemonid.HomeScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous> (MainActivity.kt:609)")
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
