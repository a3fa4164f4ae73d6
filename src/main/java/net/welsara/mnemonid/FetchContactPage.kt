/*
 * Looks up a contact page by slug on the IO dispatcher, clears the busy flag, sets an error
 * message when nothing is found, and passes the result or null to done.
 */
package net.welsara.mnemonid

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun fetchContactPage(
    done: (MnContact?) -> Unit,
    slug: String,
    busy: MutableState<Boolean>,
    err: MutableState<String?>,
) {
    val c = withContext(Dispatchers.IO) { runCatching { Api.fetch(slug) }.getOrNull() }
    busy.value = false
    if (c == null) err.value = tr("Nessuna pagina Mnemonid trovata a questo indirizzo.", "No Mnemonid page found at this address.")
    done(c)
}
