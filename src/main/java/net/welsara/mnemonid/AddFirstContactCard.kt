/*
 * Renders one lazy-list item, a NavCard with a fixed title, subtitle and person-add icon that
 * hands its tap to the onAdd callback kept by this class.
 */
package net.welsara.mnemonid

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PersonAdd
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

import net.welsara.appkit.ui.NavCard

internal class AddFirstContactCard(
    private val onAdd: () -> Unit,
) : Function3<LazyItemScope, Composer, Int, Unit> {
    override fun invoke(item: LazyItemScope, composer: Composer, changed: Int) {
        sourceInformation(composer, "C608@29567L11,608@29392L186:MainActivity.kt#snam27")
        // Skips only when changed masked with 0x11 is exactly 16 and the composer allows skipping:
        // 0x10 gives 16 and may skip, 0x11 gives 17 and composes.
        if (changed and 0x11 == 16) {
            if (composer.skipping) {
                composer.skipToGroupEnd()
                return
            }
        }
        // Tracing runs only while a trace is in progress; the end call below closes this start.
        if (isTraceInProgress()) {
            traceEventStart(1388381804, changed, -1, "net.welsara.mnemonid.HomeScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous> (MainActivity.kt:608)")
        }
        // invoke() is not composable itself: the call runs as a composable lambda on this composer.
        @Suppress("UNCHECKED_CAST")
        (@Composable {
        // onAdd is passed to NavCard unchanged; this class never calls it.
        NavCard(
            tr("Aggiungi il primo contatto", "Add your first contact"),
            tr("Basta l'indirizzo: directory.example/nome", "Just the address: directory.example/name"),
            Icons.Filled.PersonAdd,
            onAdd,
        )
        } as (Composer, Int) -> Unit)(composer, 0)
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
