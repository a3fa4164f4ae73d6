package net.welsara.mnemonid

import android.content.Context
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import net.welsara.appkit.ui.ErrBox
import net.welsara.appkit.ui.SkyCard
import net.welsara.appkit.ui.SkyTopBar

/** Scr.Add: finds a page by its address, previews it and adds it. */
@Composable
fun AddScreen(
    ctx: Context,
    contacts: MutableState<List<MnContact>>,
    allGroups: List<String>,
    scope: CoroutineScope,
    auth: MutableState<Pair<String, String>?>,
    back: () -> Unit,
) {
    val busy = remember { mutableStateOf(false) }
    val err = remember { mutableStateOf<String?>(null) }
    val slug = remember { mutableStateOf("") }
    val preview = remember { mutableStateOf<MnContact?>(null) }
    val onSearch: (String, (MnContact?) -> Unit) -> Unit = { s, done ->
        busy.value = true
        err.value = null
        scope.launch { fetchContactPage(done, s, busy, err) }
    }
    // An address from a deep link is filled in and searched once.
    val link = DeepLinkBus.addSlug.value
    LaunchedEffect(link) {
        if (link.isNotEmpty()) {
            DeepLinkBus.addSlug.value = ""
            slug.value = link
            preview.value = null
            onSearch(link) { preview.value = it }
        }
    }
    Column(Modifier.verticalScroll(rememberScrollState())) {
        SkyTopBar(tr("NUOVO CONTATTO", "NEW CONTACT"), tr("Aggiungi", "Add"), navigationIcon = { BackArrow(back) })
        Column(Modifier.padding(16.dp)) {
            AddScreenColumnContent(busy.value, onSearch, slug, preview)()
            err.value?.let {
                Spacer(Modifier.height(12.dp))
                ErrBox(it)
            }
            preview.value?.let { c ->
                Spacer(Modifier.height(12.dp))
                SkyCard(Modifier.fillMaxWidth()) {
                    ContactCardContent(c) {
                        scope.launch { addContact({ ok -> if (ok) back() }, c.slug, contacts, ctx, allGroups, scope, auth) }
                    }
                }
            }
        }
    }
}

@Composable
internal fun AddScreenButtonContent(busy: Boolean) = BusyLabel(busy, tr("Cerca", "Search"))
