/*
 * Checks a login code with the cloud API. On success it stores the token, sets auth and merges
 * cloud contacts, then calls done with an empty string. Otherwise done receives the error text.
 */
package net.welsara.mnemonid

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun cloudLogin(
    ctx: Context, em: String, done: (String) -> Unit, code: String,
    auth: MutableState<Pair<String, String>?>, scope: CoroutineScope,
    contacts: MutableState<List<MnContact>>, extraGroups: MutableState<List<String>>,
    allGroups: List<String>,
) {
    val r = withContext(Dispatchers.IO) { runCatching { CloudApi.verify(em, code) }.getOrNull() }
        ?: (null to tr("Rete non disponibile", "Network unavailable"))
    val tok = r.first
    if (tok != null) {
        Store.saveAuth(ctx, em, tok)
        // This is set before cloudPullMerge, which receives this auth state.
        auth.value = em to tok
        cloudPullMerge(scope, auth, ctx, contacts, extraGroups, allGroups)
        done("")
    } else done(r.second)
}
