/*
 * Shows the app title and a version line in the surrounding column, then a flat text button that
 * passes the context and a fixed URL string to the caller's opener when tapped.
 */
package net.welsara.mnemonid

import android.content.Context
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import net.welsara.appkit.ui.theme.ink
import net.welsara.appkit.ui.theme.inkMute

// About card shown in the settings screen; openUrl is the settings screen's own link opener.
@Composable
internal fun ColumnScope.SettingsCardContent(ctx: Context, openUrl: (Context, String) -> Unit) {
    Text(
        "Rubrica Mnemonid",
        color = ink,
        style = MaterialTheme.typography.titleLarge,
    )
    // The version number is a literal inside this string, so it has to be edited here whenever it
    // changes; only the leading word goes through tr.
    Text(
        tr("Versione", "Version") + " 0.3.1 · By NORTHWIND",
        color = inkMute,
        style = MaterialTheme.typography.bodyMedium,
    )
    Spacer(Modifier.height(8.dp))
    TextButton(
        onClick = { openUrl(ctx, "https://app.example") },
        contentPadding = PaddingValues(0.dp),
    ) {
        Text(
            tr("Apri app.example", "Open app.example"),
            style = MaterialTheme.typography.bodyMedium,
        )
    }
}
