/*
 * Checks Home with contacts saved straight into the Store before launch. It covers the favourite
 * and group filters, refreshing saved contacts on launch, creating a group, and the detail
 * screen's call, favourite, group and remove actions. Only the refresh test sets a handler. The
 * others keep AppTest's default, so every request gets 404.
 */
package net.welsara.mnemonid

import android.content.Intent
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import okhttp3.mockwebserver.MockResponse
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class HomeTest : AppTest() {
    @Test fun filtersShowFavouritesAndGroups() {
        // Anna is only a favourite, Bruno is only in Lavoro and Carla is neither, so each filter
        // shows a different subset.
        Store.save(ctx, listOf(contact("anna", "Anna", fav = true), contact("bruno", "Bruno", group = "Lavoro"), contact("carla", "Carla")))
        launch()
        rule.onNodeWithText("Preferiti").performClick()
        rule.onNodeWithText("Anna").assertExists()
        rule.onNodeWithText("Bruno").assertDoesNotExist()
        // Choosing a group replaces the favourites filter rather than combining with it: Anna
        // disappears although she is a favourite.
        rule.onNodeWithText("Lavoro").performClick()
        rule.onNodeWithText("Bruno").assertExists()
        rule.onNodeWithText("Anna").assertDoesNotExist()
        rule.onNodeWithText("Carla").assertDoesNotExist()
        rule.onNodeWithText("Tutti").performClick()
        rule.onNodeWithText("Anna").assertExists()
        rule.onNodeWithText("Bruno").assertExists()
    }

    @Test fun refreshReplacesChangedContactsAndKeepsFailedOnes() {
        Store.save(ctx, listOf(contact("anna", "Anna", fav = true, group = "Casa"), contact("bruno", "Bruno")))
        // Anna's page comes back changed, and every other path fails with 500.
        handle = { r ->
            if (r.path == "/api/public/anna") ok(JSONObject().put("page", page("anna", "Anna Verdi", "Idraulica")))
            else MockResponse().setResponseCode(500)
        }
        launch()
        // The new name appearing without any action shows that launch refreshes saved contacts.
        waitFor("Anna Verdi")
        // Bruno's refresh failed, yet he is still listed.
        rule.onNodeWithText("Bruno").assertExists()
        val anna = Store.load(ctx).first { it.slug == "anna" }
        assertEquals("Idraulica", anna.title)
        // The refreshed copy keeps fav and group, which the page does not carry.
        assertTrue(anna.fav)
        assertEquals("Casa", anna.group)
    }

    @Test fun newGroupIsSaved() {
        launch()
        rule.onNodeWithText("Nuovo gruppo").performClick()
        rule.onNode(hasSetTextAction()).performTextInput("Calcetto")
        rule.onNodeWithText("Crea").performClick()
        // The list holds only the new group because none were saved before.
        rule.onNodeWithText("Calcetto").assertExists()
        assertEquals(listOf("Calcetto"), Store.loadGroups(ctx))
    }

    @Test fun detailCallsTogglesFavouriteSetsGroupAndRemoves() {
        Store.saveGroups(ctx, listOf("Casa"))
        // copy sets only the phone, so Chiama is offered and Email is not.
        Store.save(ctx, listOf(contact("anna", "Anna").copy(phone = "+39061234")))
        launch()
        rule.onNodeWithText("Anna").performClick()
        rule.onNodeWithText("Chiama").performClick()
        // The call goes out as an ACTION_DIAL intent with a tel: URI, which Robolectric records.
        val dial = shadowOf(ctx as android.app.Application).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:+39061234", dial.dataString)
        rule.onNodeWithText("Email").assertDoesNotExist()
        rule.onNodeWithContentDescription("Preferito").performClick()
        rule.onNodeWithText("Casa").performClick()
        // Lets the clicks' updates settle before the Store is read.
        rule.waitForIdle()
        assertTrue(Store.load(ctx).single().fav)
        assertEquals("Casa", Store.load(ctx).single().group)
        rule.onNodeWithText("Rimuovi").performClick()
        // Removing the only contact brings back the empty Home.
        rule.onNodeWithText("Aggiungi il primo contatto").assertExists()
        assertTrue(Store.load(ctx).isEmpty())
    }
}
