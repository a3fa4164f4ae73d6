package net.welsara.mnemonid

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.welsara.appkit.ui.ErrBox
import net.welsara.appkit.ui.SkyCardBox
import net.welsara.appkit.ui.SkyTopBar
import net.welsara.appkit.ui.theme.inkMute

/** Runs a directory search for cat and q; a result replaces cats, cities and items. */
internal fun search(
    scope: CoroutineScope,
    loading: MutableState<Boolean>,
    cat: MutableState<String>,
    q: MutableState<String>,
    cats: MutableState<List<String>>,
    cities: MutableState<List<String>>,
    items: MutableState<List<DirItem>>,
    loaded: MutableState<Boolean>,
) {
    loading.value = true
    scope.launch {
        val r = withContext(Dispatchers.IO) { runCatching { DirApi.search(cat.value, q.value) }.getOrNull() }
        if (r != null) {
            cats.value = r.first
            cities.value = r.second
            items.value = r.third
            loaded.value = true
        }
        loading.value = false
    }
}

/** Scr.Directory: trade picker, search box and the professionals found. */
@Composable
fun DirectoryScreen(
    ctx: Context,
    contacts: MutableState<List<MnContact>>,
    allGroups: List<String>,
    scope: CoroutineScope,
    auth: MutableState<Pair<String, String>?>,
) {
    val loading = remember { mutableStateOf(false) }
    val cat = remember { mutableStateOf("") }
    val q = remember { mutableStateOf("") }
    val cats = remember { mutableStateOf(listOf<String>()) }
    val cities = remember { mutableStateOf(listOf<String>()) }
    val items = remember { mutableStateOf(listOf<DirItem>()) }
    val loaded = remember { mutableStateOf(false) }
    val addedSlug = remember { mutableStateOf<String?>(null) }
    val menu = remember { mutableStateOf(false) }
    val find = { search(scope, loading, cat, q, cats, cities, items, loaded) }
    LaunchedEffect(Unit) { if (!loaded.value) find() }
    Column {
        SkyTopBar("DIRECTORY", tr("Trova un professionista", "Find a professional"))
        LazyColumn(contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            item {
                Box {
                    SkyCardBox(Modifier.fillMaxWidth(), onClick = { menu.value = true }) { CategoryDropdownContent(cat) }
                    DropdownMenu(menu.value, { menu.value = false }) {
                        for (c in listOf("") + cats.value) {
                            DropdownMenuItem(text = { Text(c.ifEmpty { tr("Tutti i mestieri", "All trades") }) }, onClick = {
                                menu.value = false
                                cat.value = c
                                find()
                            })
                        }
                    }
                }
            }
            item { SearchFieldItem(q, scope, loading, cat, cats, cities, items, loaded) }
            items(items.value, key = { it.slug }) { item ->
                SkyCardBox(Modifier.fillMaxWidth()) {
                    DirItemRow(
                        item,
                        inRubrica = { s -> contacts.value.any { it.slug == s } },
                        onAddContact = { s, onResult ->
                            scope.launch { addContact(onResult, s, contacts, ctx, allGroups, scope, auth) }
                        },
                        addedSlug = addedSlug,
                    )
                }
            }
            if (!loading.value) {
                if (!loaded.value) item { ErrBox(tr("Directory non raggiungibile.", "The directory can't be reached.")) }
                else if (items.value.isEmpty()) item { Text(tr("Nessun risultato.", "Nothing found."), color = inkMute) }
            }
        }
    }
}
