/*
 * Builds the settings page as one scrolling column: a top bar, a card with two language chips, an
 * optional update card and a closing card filled by SettingsCardContent. A background check starts
 * when the screen is first composed and stores its result in remembered state. The update card
 * stays hidden while that state is null. Writing the state triggers a recomposition that shows the
 * card. The state stays null if the check returns null or reports a version code that is not above
 * the installed one.
 */
package net.welsara.mnemonid

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.core.content.pm.PackageInfoCompat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.welsara.appkit.ui.SkyCard
import net.welsara.appkit.ui.SkyTopBar
import net.welsara.appkit.ui.theme.bg
import net.welsara.appkit.ui.theme.down
import net.welsara.appkit.ui.theme.ink
import net.welsara.appkit.ui.theme.inkMute

/** Scr.Settings: language, the update check and the about card. */
@Composable
fun SettingsScreen(ctx: Context) {
    // Holds the offered update as version code, version name and download URL, with null meaning
    // nothing to offer. Only the effect below writes it, and nothing here sets it back to null.
    val update = remember { mutableStateOf<Triple<Int, String, String?>?>(null) }
    // Keyed on Unit, so the check runs once when the screen enters composition and recompositions
    // do not restart it. Leaving the screen cancels it.
    LaunchedEffect(Unit) {
        // latestVersionCheck runs on the IO dispatcher. The version comparison and the state write
        // after it resume in the effect's own context.
        val latest = withContext(Dispatchers.IO) { latestVersionCheck() }
        // PackageInfoCompat returns the installed version code as a Long on every API level, and
        // the Int from the check is compared against it.
        val mine = PackageInfoCompat.getLongVersionCode(ctx.packageManager.getPackageInfo(ctx.packageName, 0))
        // Strictly greater. With an installed code of 3, a server code of 4 shows the card, while
        // 3 or a null result leaves the state null.
        if (latest != null && latest.first > mine) update.value = latest
    }
    // A single scroll state covers the whole page, so the extra update card simply lengthens the
    // column.
    Column(Modifier.verticalScroll(rememberScrollState())) {
        SkyTopBar(tr("IMPOSTAZIONI", "SETTINGS"), tr("Impostazioni", "Settings"))
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            SkyCard(Modifier.fillMaxWidth()) {
                Text(tr("LINGUA", "LANGUAGE"), color = inkMute, style = MaterialTheme.typography.labelMedium)
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Both chips read the same flag, one of them negated, so exactly one is ever
                    // selected. Each click passes the context to Lang.set with the matching value.
                    FilterChip(!Lang.en.value, { Lang.set(ctx, false) }, { Text("Italiano") })
                    FilterChip(Lang.en.value, { Lang.set(ctx, true) }, { Text("English") })
                }
            }
            // Destructuring drops the version code, which only mattered for the comparison above.
            update.value?.let { (_, name, url) ->
                SkyCard(Modifier.fillMaxWidth()) {
                    Text(tr("AGGIORNAMENTO DISPONIBILE", "UPDATE AVAILABLE"), color = inkMute, style = MaterialTheme.typography.labelMedium)
                    Text(tr("Versione", "Version") + " $name", color = ink, style = MaterialTheme.typography.titleLarge)
                    // A null URL is passed on as an empty string, since openUrl is called with a
                    // non-null String.
                    Button({ openUrl(ctx, url.orEmpty()) }, shape = RoundedCornerShape(14.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = down, contentColor = bg)) { Text(tr("Scarica", "Download")) }
                }
            }
            // openUrl is passed as a function reference, so links in the closing card go through
            // the same helper as the download button.
            SkyCard(Modifier.fillMaxWidth()) { SettingsCardContent(ctx, ::openUrl) }
        }
    }
}
