/*
 * Renders the typed-address part of an add flow inside a column: a label, a slug text field and a
 * search button. The caller owns the slug and preview states and reads them back. Each edit to the
 * field writes slug and clears preview. The button hands the current slug to onSearch, along with
 * a callback that stores the returned contact in preview.
 */
package net.welsara.mnemonid

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import net.welsara.appkit.ui.theme.bg
import net.welsara.appkit.ui.theme.cardSurface
import net.welsara.appkit.ui.theme.ink
import net.welsara.appkit.ui.theme.inkMute
import net.welsara.appkit.ui.theme.lineSoft

/**
 * busy is a plain value captured at construction, so a new instance is needed for the button to
 * reflect a change in it.
 */
internal class AddScreenColumnContent(
    private val busy:Boolean,
    private val onSearch:(String, (MnContact?) -> Unit) -> Unit,
    private val slug:MutableState<String>,
    private val preview:MutableState<MnContact?>
) {
    /**
     * The ColumnScope context parameter means this can only be invoked from a Column's content
     * lambda.
     */
    @Composable context(c:ColumnScope)
    operator fun invoke()
    {
        Text(tr("OPPURE SCRIVI L'INDIRIZZO", "OR TYPE THE ADDRESS"), color = inkMute, style = MaterialTheme.typography.labelMedium)
        Spacer(Modifier.height(8.dp))
        // Editing the address discards any preview from a previous search
        OutlinedTextField(
            value = slug.value, onValueChange = { slug.value = it; preview.value = null },
            modifier = Modifier.fillMaxWidth(), placeholder = { Text("slug") }, prefix = { Text("/") }, singleLine = true, colors = OutlinedTextFieldDefaults.colors(unfocusedContainerColor = cardSurface, focusedContainerColor = cardSurface, focusedBorderColor = ink, unfocusedBorderColor = lineSoft),
        )
        Spacer(Modifier.height(12.dp))
        // Blank or whitespace-only slugs keep the button disabled; a null result from onSearch
        // also clears the preview.
        Button(onClick = { onSearch(slug.value) { preview.value = it } }, modifier = Modifier.fillMaxWidth(), enabled = !busy && slug.value.isNotBlank(), shape = RoundedCornerShape(14.dp), colors = ButtonDefaults.buttonColors(containerColor = ink, contentColor = bg)) {
            AddScreenButtonContent(busy)
        }
    }
}
