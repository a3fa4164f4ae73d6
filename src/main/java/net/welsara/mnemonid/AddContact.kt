/*
 * Fetches a contact by slug on the IO dispatcher and, when found, saves it through persist, then
 * reports success to done.
 */
package net.welsara.mnemonid

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun addContact(
    done: (Boolean) -> Unit,
    slug: String,
    contacts: MutableState<List<MnContact>>,
    ctx: Context,
    allGroups: List<String>,
    scope: CoroutineScope,
    auth: MutableState<Pair<String, String>?>,
) {
    // runCatching turns any thrown failure into null, so done receives false.
    val c = withContext(Dispatchers.IO) { runCatching { Api.fetch(slug) }.getOrNull() }
    // Replaces any existing contact with the same slug
    if (c != null) persist(ctx, allGroups, contacts, scope, auth, contacts.value.filter { it.slug != c.slug } + c)
    done(c != null)
}
