/*
 * Renders an email-code sign-in form inside a column: an email field, a button that asks the
 * caller to send a code, a browser-based alternative sign-in button, and, once a send has
 * succeeded, a six-digit code field with a verify button. Every piece of form state is a
 * MutableState passed in by the caller, so the caller owns it and this composable only reads and
 * writes it. Control leaves through onRequestCode and onVerify, and their completion callbacks
 * clear working and set the message states. The code entry appears only after sent becomes true,
 * so the request step must succeed before verification is possible.
 */
package net.welsara.mnemonid

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import net.welsara.appkit.ui.theme.bg
import net.welsara.appkit.ui.theme.cardSurface
import net.welsara.appkit.ui.theme.down
import net.welsara.appkit.ui.theme.ink
import net.welsara.appkit.ui.theme.inkMute
import net.welsara.appkit.ui.theme.inkSoft
import net.welsara.appkit.ui.theme.lineSoft

/**
 * As an extension on ColumnScope it can only be called inside a Column and emits its children
 * straight into it. The working flag is shared by both buttons, so while either request is pending
 * neither the send nor the verify button can be pressed.
 */
@Composable
internal fun ColumnScope.AccountSignInContent(
        em: MutableState<String>,
        working: MutableState<Boolean>,
        msg: MutableState<String>,
        sent: MutableState<Boolean>,
        okMsg: MutableState<String>,
        code: MutableState<String>,
        onRequestCode: (String, (Boolean) -> Unit) -> Unit,
        onVerify: (String, String, (String) -> Unit) -> Unit,
        fieldColors: TextFieldColors,
        context: Context,
) {
    Text(tr("ACCEDI PER SALVARE LA RUBRICA", "SIGN IN TO SAVE YOUR CONTACTS"),
            color = inkMute, style = MaterialTheme.typography.labelMedium,
    )
    Spacer(Modifier.height(6.dp))
    Text(
            tr(
                    "Con l'accesso i tuoi contatti e i tuoi gruppi sono al sicuro: li ritrovi anche se cambi telefono. Ti mandiamo un codice via email, nessuna password.",
                    "With an account your contacts and groups are safe: you get them back even on a new phone. We send you a code by email, no password.",
            ), color = inkSoft, style = MaterialTheme.typography.bodyMedium,
    )
    Spacer(Modifier.height(12.dp))
    OutlinedTextField(
            value = em.value,
            onValueChange = { em.value = it },
            singleLine = true,
            placeholder = {
                Text(tr("la-tua@email.it", "your@email.com"),
                        style = MaterialTheme.typography.titleMedium,
                )
            },
            colors = fieldColors,
            modifier = Modifier.fillMaxWidth(),
    )
    Spacer(Modifier.height(10.dp))
    // Enabled only when nothing is pending and the text contains "@", which is the only address
    // check made here.
    Button(
            onClick = {
                working.value = true
                msg.value = ""
                onRequestCode(em.value.trim().lowercase()) { ok ->
                    working.value = false
                    // sent takes the result each time, so a failed resend after an earlier success
                    // sets it back to false and hides the code entry.
                    sent.value = ok
                    // msg and okMsg are kept exclusive: success clears msg and sets okMsg, and
                    // failure does the reverse. This composable only writes them.
                    msg.value = if (ok) "" else
                            tr("Invio non riuscito: controlla l'email.",
                                    "Sending failed: check the email address.",
                            )
                    okMsg.value = if (ok)
                            tr("Codice inviato: controlla la posta (anche lo spam).",
                                    "Code sent: check your inbox (and spam).") else ""
                }
            },
            enabled = !working.value && em.value.contains("@"),
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(14.dp),
            colors = ButtonDefaults.buttonColors(containerColor = ink, contentColor = bg),
            content = { SignInButtonContent(working) },
    )

    Spacer(Modifier.height(10.dp))
    // Each divider has weight 1f, so the two split the width left over after the middle label
    // equally.
    Row(verticalAlignment = Alignment.CenterVertically) {
        HorizontalDivider(Modifier.weight(1f), color = lineSoft)
        Text(tr("  oppure  ", "  or  "), color = inkMute, style = MaterialTheme.typography.labelMedium,
        )
        HorizontalDivider(Modifier.weight(1f), color = lineSoft)
    }
    Spacer(Modifier.height(10.dp))
    OutlinedButton(
            onClick = {
                // A missing browser is ignored.
                runCatching {
                    context.startActivity(
                            Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse("https://app.example/auth/google/start?return_to=app"),
                            ),
                    )
                }
            },
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(14.dp),
            border = BorderStroke(1.dp, lineSoft),
            colors = ButtonDefaults.outlinedButtonColors(containerColor = cardSurface, contentColor = ink),
            content = {
                Text(tr("Continua con Google · presto", "Continue with Google · coming soon"),
                        style = MaterialTheme.typography.labelMedium,
                )
            },
    )
    Spacer(Modifier.height(4.dp))
    Text(
            tr("Si apre il browser: scegli l'account e torni qui già collegato.",
                    "Your browser opens: pick your account and you come back signed in.",
            ), color = inkMute, style = MaterialTheme.typography.bodyMedium,
    )

    // The code field and verify button exist only while sent is true.
    if (sent.value) {
        Spacer(Modifier.height(12.dp))
        OutlinedTextField(
                value = code.value,
                onValueChange = { code.value = it.filter(Char::isDigit).take(6) },
                singleLine = true,
                placeholder = {
                    Text(tr("Codice a 6 cifre", "6-digit code"),
                            style = MaterialTheme.typography.titleMedium,
                    )
                },
                colors = fieldColors,
                modifier = Modifier.fillMaxWidth(),
        )
        Spacer(Modifier.height(10.dp))
        // The email is re-read and normalized at click time, so editing the email field after the
        // code was sent changes which address is verified. The button is enabled only when exactly
        // six digits are present.
        Button(
                onClick = {
                    working.value = true
                    msg.value = ""
                    onVerify(em.value.trim().lowercase(), code.value) { e ->
                        working.value = false
                        // Whatever string the callback returns goes straight into msg, so an empty
                        // string clears the error. Neither sent nor code is reset, so after a
                        // failure the entered code stays for another try.
                        msg.value = e
                    }
                },
                enabled = !working.value && code.value.length == 6,
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(14.dp),
                colors = ButtonDefaults.buttonColors(containerColor = down, contentColor = bg),
                content = { SignInVerifyContent(working) },
        )
    }
}
