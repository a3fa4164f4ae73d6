package net.welsara.mnemonid

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Contacts
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.TravelExplore
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.welsara.appkit.ui.SectionHeader
import net.welsara.appkit.ui.SkyCardBox
import net.welsara.appkit.ui.SkyTopBar
import net.welsara.appkit.ui.skyNavColors
import net.welsara.appkit.ui.theme.bg
import net.welsara.appkit.ui.theme.cardSurface
import net.welsara.appkit.ui.theme.down
import net.welsara.appkit.ui.theme.ink
import net.welsara.appkit.ui.theme.inkMute
import net.welsara.appkit.ui.theme.mono

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Lang.load(this)
        takeLink(intent)
        setContent {
            MaterialTheme(
                colorScheme = lightColorScheme(
                    primary = ink, onPrimary = bg, background = bg, onBackground = ink,
                    surface = bg, onSurface = ink, surfaceContainer = cardSurface, error = down,
                ),
            ) {
                var splash by rememberSaveable { mutableStateOf(true) }
                if (splash) SplashScreen { splash = false } else MnApp()
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        takeLink(intent)
    }

    /** A link back from the browser sign-in carries email and token; any other is a page to add. */
    private fun takeLink(intent: Intent?) {
        val u = intent?.takeIf { it.action == Intent.ACTION_VIEW }?.data ?: return
        val email = u.getQueryParameter("email")
        val token = u.getQueryParameter("token")
        if (email != null && token != null) {
            Store.saveAuth(this, email, token)
            AuthBus.bump.value++
        } else DeepLinkBus.addSlug.value = u.toString()
    }
}

/** The app past the splash: the screens of Scr under a bottom navigation bar. */
@Composable
fun MnApp() {
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    val contacts = remember { mutableStateOf(Store.load(ctx)) }
    val extraGroups = remember { mutableStateOf(Store.loadGroups(ctx)) }
    val auth = remember { mutableStateOf<Pair<String, String>?>(null) }
    val allGroups = (extraGroups.value + contacts.value.map { it.group }.filter { it.isNotEmpty() }).distinct()
    var scr by remember { mutableStateOf<Scr>(Scr.Home) }
    val home = { scr = Scr.Home }

    LaunchedEffect(AuthBus.bump.value) {
        auth.value = Store.loadAuth(ctx).takeIf { it.second.isNotEmpty() }
        cloudPullMerge(scope, auth, ctx, contacts, extraGroups, allGroups)
    }
    LaunchedEffect(Unit) { refreshAll(ctx, allGroups, contacts, scope, auth) }
    val link = DeepLinkBus.addSlug.value
    LaunchedEffect(link) { if (link.isNotEmpty()) scr = Scr.Add }
    BackHandler(scr is Scr.Add || scr is Scr.Detail, home)

    Scaffold(
        containerColor = bg,
        bottomBar = {
            NavigationBar(containerColor = cardSurface) {
                listOf(
                    Triple(Scr.Home, tr("Rubrica", "Contacts"), Icons.Filled.Contacts),
                    Triple(Scr.Directory, "Directory", Icons.Filled.TravelExplore),
                    Triple(Scr.Account, "Account", Icons.Filled.Person),
                    Triple(Scr.Settings, tr("Impostazioni", "Settings"), Icons.Filled.Settings),
                ).forEach { (s, label, icon) ->
                    NavigationBarItem(
                        selected = scr == s, onClick = { scr = s },
                        icon = { Icon(icon, null) }, label = { Text(label) }, colors = skyNavColors(),
                    )
                }
            }
        },
    ) { pad ->
        Box(Modifier.padding(pad)) {
            when (val s = scr) {
                Scr.Home -> HomeScreen(ctx, contacts, extraGroups, allGroups, scope, auth) { scr = it }
                Scr.Add -> AddScreen(ctx, contacts, allGroups, scope, auth, home)
                is Scr.Detail -> DetailScreen(s.slug, ctx, contacts, allGroups, scope, auth, home)
                Scr.Directory -> DirectoryScreen(ctx, contacts, allGroups, scope, auth)
                Scr.Account -> AccountScreen(ctx, contacts, extraGroups, allGroups, scope, auth)
                Scr.Settings -> SettingsScreen(ctx)
            }
        }
    }
}

@Suppress("UNCHECKED_CAST")
@Composable
fun HomeScreen(
    ctx: Context,
    contacts: MutableState<List<MnContact>>,
    extraGroups: MutableState<List<String>>,
    allGroups: List<String>,
    scope: CoroutineScope,
    auth: MutableState<Pair<String, String>?>,
    go: (Scr) -> Unit,
) {
    val filter = remember { mutableStateOf("") }
    val showNewGroup = remember { mutableStateOf(false) }
    Column {
        SkyTopBar("MNEMONID", tr("Rubrica", "Contacts"), actions = {
            IconButton({ go(Scr.Add) }) { Icon(Icons.Filled.Add, tr("Aggiungi", "Add")) }
        })
        Box(Modifier.padding(horizontal = 16.dp)) {
            SectionHeader(tr("I tuoi contatti", "Your contacts"), tr("${contacts.value.size} in rubrica", "${contacts.value.size} saved")) {
                refreshAll(ctx, allGroups, contacts, scope, auth)
            }
        }
        LazyColumn(contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            item(content = FilterChipRow(allGroups, filter, showNewGroup) as @Composable LazyItemScope.() -> Unit)
            val list = contacts.value.filter {
                when (filter.value) { "" -> true; "*fav" -> it.fav; else -> it.group == filter.value }
            }
            items(list.size, ItemKey({ it.slug }, list), NullContentType) { i ->
                val c = list[i]
                SkyCardBox(Modifier.fillMaxWidth(), onClick = { go(Scr.Detail(c.slug)) }) {
                    Row(Modifier.padding(14.dp), verticalAlignment = Alignment.CenterVertically) {
                        MonoTile(c.name.ifEmpty { c.slug })
                        Spacer(Modifier.width(14.dp))
                        Column {
                            Text(c.name.ifEmpty { c.slug }, color = ink, style = MaterialTheme.typography.titleMedium)
                            if (c.title.isNotEmpty()) Text(c.title, color = inkMute, style = MaterialTheme.typography.bodyMedium)
                        }
                    }
                }
            }
            if (contacts.value.isEmpty()) {
                item(content = AddFirstContactCard({ go(Scr.Add) }) as @Composable LazyItemScope.() -> Unit)
                item(content = FindProfessionalCard({ go(Scr.Directory) }) as @Composable LazyItemScope.() -> Unit)
            } else {
                item(content = FindProfessionalCardBelowList({ go(Scr.Directory) }) as @Composable LazyItemScope.() -> Unit)
            }
        }
    }
    if (showNewGroup.value) {
        val name = remember { mutableStateOf("") }
        AlertDialog(
            onDismissRequest = { showNewGroup.value = false },
            title = { Text(tr("Nuovo gruppo", "New group")) },
            text = { OutlinedTextField(name.value, { name.value = it }, singleLine = true) },
            confirmButton = {
                TextButton({
                    val n = name.value.trim()
                    if (n.isNotEmpty()) {
                        extraGroups.value = (extraGroups.value + n).distinct()
                        Store.saveGroups(ctx, extraGroups.value)
                        persist(ctx, (allGroups + n).distinct(), contacts, scope, auth, contacts.value)
                    }
                    showNewGroup.value = false
                }) { Text(tr("Crea", "Create")) }
            },
            dismissButton = { TextButton({ showNewGroup.value = false }) { Text(tr("Annulla", "Cancel")) } },
        )
    }
}

/** Ink square with the initials of [text]. */
@Composable
internal fun MonoTile(text: String, size: Int = 46) {
    val initials = text.split(' ', '-').filter { it.isNotBlank() }.take(2).joinToString("") { it.take(1).uppercase() }
    Box(
        Modifier.size(size.dp).clip(RoundedCornerShape(14.dp)).background(ink),
        contentAlignment = Alignment.Center,
    ) { Text(initials, color = bg, fontFamily = mono, fontSize = (size * 0.36).sp) }
}

/** A button's face: its label, or a small progress indicator while [busy]. */
@Composable
internal fun BusyLabel(busy: Boolean, label: String) {
    if (busy) CircularProgressIndicator(Modifier.size(18.dp), color = bg, strokeWidth = 2.dp) else Text(label)
}

@Composable
internal fun BackArrow(back: () -> Unit) {
    IconButton(back) { Icon(Icons.AutoMirrored.Filled.ArrowBack, tr("Indietro", "Back")) }
}

/** Sets and saves the contact list; while signed in it also goes to the account. */
internal fun persist(
    ctx: Context,
    allGroups: List<String>,
    contacts: MutableState<List<MnContact>>,
    scope: CoroutineScope,
    auth: MutableState<Pair<String, String>?>,
    list: List<MnContact>,
) {
    contacts.value = list
    Store.save(ctx, list)
    val token = auth.value?.second ?: return
    // A failed push leaves the local save as it is.
    scope.launch(Dispatchers.IO) { runCatching { CloudApi.push(token, list, allGroups) } }
}

/** Refetches every contact, keeping its fav and group; a contact whose fetch fails stays as it was. */
internal fun refreshAll(
    ctx: Context,
    allGroups: List<String>,
    contacts: MutableState<List<MnContact>>,
    scope: CoroutineScope,
    auth: MutableState<Pair<String, String>?>,
) = scope.launch {
    val fresh = withContext(Dispatchers.IO) { contacts.value.associate { it.slug to it.fetchOrNull() } }
    persist(ctx, allGroups, contacts, scope, auth,
        contacts.value.map { c -> fresh[c.slug]?.copy(fav = c.fav, group = c.group) ?: c })
}

/** Opens [url] in the browser; a missing browser is ignored. */
fun openUrl(ctx: Context, url: String) = startOrIgnore(ctx, Intent(Intent.ACTION_VIEW, Uri.parse(url)))

internal fun startOrIgnore(ctx: Context, intent: Intent) {
    runCatching { ctx.startActivity(intent) }
}
