/*
 * Drives the account features end to end against the mock server: code sign-in, a rejected code,
 * merging stored and remote contacts, and the return link of the Google sign-in. The account
 * function acts as the server. It issues token tk, serves remote as the contact list, and records
 * each authorised contacts POST in pushes. Each test fills remote or the Store before launching,
 * so the data is already in place when the app first asks for it.
 */
package net.welsara.mnemonid

import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.platform.app.InstrumentationRegistry
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class AccountTest : AppTest() {
    /**
     * Contacts returned by GET /api/app/contacts. Tests add entries before launching.
     */
    private var remote = JSONArray()
    /**
     * Body of every authorised POST to /api/app/contacts, in order of arrival.
     */
    private val pushes = mutableListOf<JSONObject>()

    /**
     * request-code always succeeds. verify returns token tk only for code 123456 and otherwise
     * sends an error body without ok true. contacts requires the Bearer tk header. Any other path
     * gets 404.
     */
    private fun account(r: RecordedRequest): MockResponse = when (r.path) {
        "/api/app/request-code" -> ok(JSONObject())
        "/api/app/verify" -> if (JSONObject(r.body.readUtf8()).optString("code") == "123456") ok(JSONObject().put("token", "tk"))
            else MockResponse().setBody("""{"ok":false,"error":"Codice scaduto"}""")
        "/api/app/contacts" -> when {
            // Checked first, so a missing or wrong token gets 401 for both GET and POST, and
            // nothing is recorded.
            r.getHeader("Authorization") != "Bearer tk" -> MockResponse().setResponseCode(401)
            // A POST is recorded and acknowledged. Any other method gets remote plus the single
            // group Club.
            r.method == "POST" -> ok(JSONObject()).also { pushes += JSONObject(r.body.readUtf8()) }
            else -> ok(JSONObject().put("data", JSONObject().put("contacts", remote).put("groups", JSONArray(listOf("Club")))))
        }
        else -> MockResponse().setResponseCode(404)
    }

    private fun openAccount(): ActivityScenario<MainActivity> {
        // Installed before launch so that the very first requests already reach this handler.
        handle = ::account
        return launch().also { rule.onNodeWithText("Account").performClick() }
    }

    /** Asks a code for a@b.it and verifies [code]. */
    private fun verify(code: String) {
        rule.onNode(hasSetTextAction()).performTextReplacement("a@b.it")
        rule.onNodeWithText("Invia codice").performClick()
        // Typing starts only once the code field's label is on screen.
        waitFor("Codice a 6 cifre")
        rule.onNodeWithText("Codice a 6 cifre").performTextInput(code)
        // performScrollTo brings the button into view, since the click needs it on screen.
        rule.onNodeWithText("Verifica").performScrollTo().performClick()
    }

    @Test fun codeSignsInAndPullsTheAccount() {
        remote.put(Store.toJson(contact("remo", "Remo")))
        openAccount()
        verify("123456")
        waitFor("ACCESSO COME")
        // The signed-in banner can show before the contact pull finishes, so the test waits for
        // the Store separately.
        rule.waitUntil(5000) { Store.load(ctx).isNotEmpty() }
        assertEquals("a@b.it" to "tk", Store.loadAuth(ctx))
        assertEquals("remo", Store.load(ctx).single().slug)
        assertEquals(listOf("Club"), Store.loadGroups(ctx))
    }

    @Test fun sendNeedsAnAtAndAWrongCodeShowsTheServersError() {
        openAccount()
        // With no @ in the address the send button stays disabled. The verify call below then
        // replaces this text with a valid address.
        rule.onNode(hasSetTextAction()).performTextInput("ab.it")
        rule.onNodeWithText("Invia codice").assertIsNotEnabled()
        verify("000000")
        // The server's error text is shown unchanged, and no auth is saved: loadAuth returns two
        // empty strings.
        waitFor("Codice scaduto")
        assertEquals("" to "", Store.loadAuth(ctx))
    }

    @Test fun mergeKeepsTheNewerCopyAndChangesArePushed() {
        // Auth is already saved, so a plain launch is enough for the merge to run, without opening
        // Account.
        Store.saveAuth(ctx, "a@b.it", "tk")
        Store.save(ctx, listOf(contact("anna", "Anna locale", fetchedAt = 200), contact("bruno", "Bruno locale", fetchedAt = 100)))
        // Anna is newer locally (200 against 100) and Bruno newer remotely (200 against 100), so
        // the merge keeps Anna locale and Bruno remoto.
        remote.put(Store.toJson(contact("anna", "Anna remota", fetchedAt = 100)))
            .put(Store.toJson(contact("bruno", "Bruno remoto", fetchedAt = 200)))
        handle = ::account
        launch()
        waitFor("Bruno remoto")
        rule.onNodeWithText("Anna locale").assertExists()
        rule.onNodeWithText("Anna locale").performClick()
        rule.onNodeWithText("Rimuovi").performClick()
        // Removing Anna leaves one contact, so a pushed body whose contacts array has length 1
        // proves the change was sent.
        rule.waitUntil(5000) { pushes.any { it.getJSONArray("contacts").length() == 1 } }
        assertEquals("bruno", pushes.last().getJSONArray("contacts").getJSONObject(0).getString("slug"))
    }

    @Test fun googleOpensTheBrowserAndItsReturnLinkSignsIn() {
        val app = openAccount()
        rule.onNodeWithText("Continua con Google · presto").performClick()
        // Robolectric records started activities, so the intent the Google button fires can be
        // inspected without a browser.
        val browser = shadowOf(ctx as android.app.Application).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertTrue(browser.dataString!!.startsWith("https://app.example/auth/google/start"))
        // Stands in for the browser returning: email and token arrive as query parameters and are
        // handed to the running activity through onNewIntent.
        val back = Intent(Intent.ACTION_VIEW, Uri.parse("https://contacts.example/auth?email=g@b.it&token=tk"))
        app.onActivity { InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(it, back) }
        waitFor("g@b.it")
        assertEquals("g@b.it" to "tk", Store.loadAuth(ctx))
    }
}
