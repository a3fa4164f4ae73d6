package net.welsara.mnemonid

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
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
import net.welsara.appkit.ui.SkyCard
import net.welsara.appkit.ui.SkyTopBar
import net.welsara.appkit.ui.StatCard
import net.welsara.appkit.ui.theme.cardSurface
import net.welsara.appkit.ui.theme.ink
import net.welsara.appkit.ui.theme.inkMute
import net.welsara.appkit.ui.theme.inkSoft
import net.welsara.appkit.ui.theme.lineSoft

/**
 * With a token, pulls the account's contacts and groups and merges them with the local ones: for a
 * slug on both sides the copy fetched later stays. The merge is saved and pushed back.
 */
internal fun cloudPullMerge(
    scope: CoroutineScope,
    auth: MutableState<Pair<String, String>?>,
    ctx: Context,
    contacts: MutableState<List<MnContact>>,
    extraGroups: MutableState<List<String>>,
    allGroups: List<String>,
) {
    val token = auth.value?.second ?: return
    scope.launch {
        val (remote, remoteGroups) = withContext(Dispatchers.IO) { runCatching { CloudApi.pull(token) }.getOrNull() }
            ?: return@launch
        val merged = (contacts.value + remote).groupBy { it.slug }.values.map { same -> same.maxBy { it.fetchedAt } }
        extraGroups.value = (extraGroups.value + remoteGroups).distinct()
        Store.saveGroups(ctx, extraGroups.value)
        persist(ctx, (allGroups + remoteGroups).distinct(), contacts, scope, auth, merged)
    }
}

/** Scr.Account: sign-in by emailed code, or the signed-in account. */
@Composable
fun AccountScreen(
    ctx: Context,
    contacts: MutableState<List<MnContact>>,
    extraGroups: MutableState<List<String>>,
    allGroups: List<String>,
    scope: CoroutineScope,
    auth: MutableState<Pair<String, String>?>,
) {
    val signedIn = auth.value
    Column(Modifier.verticalScroll(rememberScrollState())) {
        SkyTopBar("ACCOUNT", tr("Il tuo account", "Your account"))
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            if (signedIn == null) {
                val em = remember { mutableStateOf("") }
                val working = remember { mutableStateOf(false) }
                val msg = remember { mutableStateOf("") }
                val sent = remember { mutableStateOf(false) }
                val okMsg = remember { mutableStateOf("") }
                val code = remember { mutableStateOf("") }
                SkyCard(Modifier.fillMaxWidth()) {
                    AccountSignInContent(
                        em, working, msg, sent, okMsg, code,
                        onRequestCode = { e, done -> scope.launch { sendCodeAndReport(e, done) } },
                        onVerify = { e, c, done ->
                            scope.launch { cloudLogin(ctx, e, done, c, auth, scope, contacts, extraGroups, allGroups) }
                        },
                        fieldColors = OutlinedTextFieldDefaults.colors(
                            focusedContainerColor = cardSurface, unfocusedContainerColor = cardSurface,
                            focusedBorderColor = ink, unfocusedBorderColor = lineSoft,
                        ),
                        context = ctx,
                    )
                    if (msg.value.isNotEmpty()) {
                        Spacer(Modifier.height(10.dp))
                        ErrBox(msg.value)
                    }
                    if (okMsg.value.isNotEmpty()) {
                        Spacer(Modifier.height(10.dp))
                        Text(okMsg.value, color = inkSoft, style = MaterialTheme.typography.bodyMedium)
                    }
                }
            } else {
                SkyCard(Modifier.fillMaxWidth()) {
                    Text(tr("ACCESSO COME", "SIGNED IN AS"), color = inkMute, style = MaterialTheme.typography.labelMedium)
                    Text(signedIn.first, color = ink, style = MaterialTheme.typography.titleLarge)
                }
                Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                    Box(Modifier.weight(1f)) { StatCard(tr("Contatti", "Contacts"), "${contacts.value.size}") }
                    Box(Modifier.weight(1f)) { StatCard(tr("Gruppi", "Groups"), "${allGroups.size}") }
                }
                OutlinedButton({
                    Store.saveAuth(ctx, "", "")
                    auth.value = null
                }, Modifier.fillMaxWidth()) { Text(tr("Esci", "Sign out"), color = ink) }
            }
        }
    }
}

@Composable
internal fun SignInButtonContent(working: MutableState<Boolean>) = BusyLabel(working.value, tr("Invia codice", "Send code"))

@Composable
internal fun SignInVerifyContent(working: MutableState<Boolean>) = BusyLabel(working.value, tr("Verifica", "Verify"))
