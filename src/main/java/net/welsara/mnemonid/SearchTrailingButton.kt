/*
 * Renders the search trigger: a tap calls search with all the shared state. While loading.value is
 * true, the button is disabled and shows a searching label.
 */
package net.welsara.mnemonid

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

@Composable
internal fun SearchTrailingButton(
    scope: CoroutineScope,
    loading: MutableState<Boolean>,
    cat: MutableState<String>,
    q: MutableState<String>,
    cats: MutableState<List<String>>,
    cities: MutableState<List<String>>,
    items: MutableState<List<DirItem>>,
    loaded: MutableState<Boolean>
) {
    // Reading loading.value here recomposes the button whenever loading changes, so taps stay
    // blocked until it returns to false.
    TextButton(onClick = { search(scope, loading, cat, q, cats, cities, items, loaded) }, enabled = !loading.value) {
        Text(if (loading.value) tr("Cerco…", "Searching…") else tr("Cerca", "Search"))
    }
}
