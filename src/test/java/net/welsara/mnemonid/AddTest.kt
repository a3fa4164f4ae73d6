/*
 * Covers adding a contact by address. A found page, once confirmed, appears on Home and in the
 * Store. An unknown address shows an error and stores nothing. A deep link opens the add screen
 * for its address. The handler set in pages answers only mario-rossi's public page, built by page
 * with a tel link. Every other path gets 404, which is how the unknown address is produced.
 */
package net.welsara.mnemonid

import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import okhttp3.mockwebserver.MockResponse
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

class AddTest : AppTest() {
    @Before fun pages() {
        handle = { r ->
            if (r.path == "/api/public/mario-rossi") ok(JSONObject().put("page", page("mario-rossi", "Mario Rossi", "Elettricista", "+39333")))
            else MockResponse().setResponseCode(404)
        }
    }

    private fun searchFor(address: String) {
        rule.onNodeWithContentDescription("Aggiungi").performClick()
        rule.onNode(hasSetTextAction()).performTextInput(address)
        rule.onNodeWithText("Cerca").performClick()
    }

    @Test fun confirmedPageIsAddedToHomeAndStore() {
        launch()
        searchFor("mario-rossi")
        waitFor("Elettricista")
        rule.onNodeWithText("available for kiến trúc").performClick()
        // Confirming leads back to Home, recognised here by its MNEMONID header.
        waitFor("MNEMONID")
        rule.onNodeWithText("Mario Rossi").assertExists()
        val saved = Store.load(ctx).single()
        // The stored phone comes from the page's tel:+39333 link, with the scheme removed.
        assertEquals("+39333", saved.phone)
        // A positive fetchedAt shows that the add recorded a fetch time.
        assertTrue(saved.fetchedAt > 0)
    }

    @Test fun unknownAddressShowsErrorAddsNothingAndBackGoesHome() {
        val app = launch()
        searchFor("nessuno")
        waitFor("Nessuna pagina Mnemonid trovata a questo indirizzo.")
        assertTrue(Store.load(ctx).isEmpty())
        // Back from the error screen returns to the empty Home.
        app.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        rule.onNodeWithText("Aggiungi il primo contatto").assertExists()
    }

    @Test fun deepLinkOpensAddWithItsAddress() {
        // setClass targets MainActivity directly. The link's path, mario-rossi, is the address
        // looked up.
        launch(Intent(Intent.ACTION_VIEW, Uri.parse("https://contacts.example/mario-rossi")).setClass(ctx, MainActivity::class.java))
        waitFor("Elettricista")
        rule.onNodeWithText("NUOVO CONTATTO").assertExists()
    }
}
