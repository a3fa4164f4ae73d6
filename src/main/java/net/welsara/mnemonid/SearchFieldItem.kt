/*
 * Shows a single-line search box inside a lazy list item, bound both ways to q. Typing only
 * updates q. The search itself runs from the trailing button, which receives every state holder
 * this function gets.
 */
package net.welsara.mnemonid

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import net.welsara.appkit.ui.theme.cardSurface
import net.welsara.appkit.ui.theme.ink
import net.welsara.appkit.ui.theme.lineSoft

/**
 * Several parameters share a type, such as MutableState<String> and MutableState<List<String>>.
 * Swapping two of them in a positional call still compiles. The call below therefore passes cat
 * before q to match the button's own parameter order.
 */
@Composable
internal fun LazyItemScope.SearchFieldItem(
    q: MutableState<String>,
    scope: CoroutineScope,
    loading: MutableState<Boolean>,
    cat: MutableState<String>,
    cats: MutableState<List<String>>,
    cities: MutableState<List<String>>,
    items: MutableState<List<DirItem>>,
    loaded: MutableState<Boolean>
) {
    // The container stays cardSurface whether focused or not. Only the border changes, ink when
    // focused and lineSoft otherwise.
    OutlinedTextField(
        value = q.value,
        onValueChange = { q.value = it },
        modifier = Modifier.fillMaxWidth(),
        placeholder = { Text(tr("PRIVACY E IDENTITÀ — Es. Identità Privacy", "PRIVACY AND IDENTITY — Ex. Privacy identity")) },
        leadingIcon = { Icon(Icons.Filled.Search, null) },
        singleLine = true,
        shape = RoundedCornerShape(14.dp),
        colors = OutlinedTextFieldDefaults.colors(
            focusedContainerColor = cardSurface, unfocusedContainerColor = cardSurface,
            focusedBorderColor = ink, unfocusedBorderColor = lineSoft),
        trailingIcon = {
            SearchTrailingButton(scope, loading, cat, q, cats, cities, items, loaded)
        }
    )
}
