/*
 * Tests the directory screen against a handler that filters a fixed list of three people by exact
 * trade (cat) and by case-insensitive name substring (q). The same handler serves mario-rossi's
 * public page so the plus button can add him. One test checks that search text and the trade
 * choice each narrow the rows. The other checks that adding from a row stores the contact and
 * marks the row.
 */
package net.welsara.mnemonid

import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import okhttp3.mockwebserver.MockResponse
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test

class DirectoryTest : AppTest() {
    /**
     * Each entry is slug, name and trade. There are two plumbers and one electrician, so each
     * filter removes at least one row.
     */
    private val all = listOf(
        Triple("mario-rossi", "Mario Rossi", "Idraulico"),
        Triple("lucia-bianchi", "Lucia Bianchi", "Elettricista"),
        Triple("luca-neri", "Luca Neri", "Idraulico"),
    )

    @Before fun directory() {
        handle = { r ->
            val url = r.requestUrl!!
            when (url.encodedPath) {
                "/api/directory" -> {
                    // A missing parameter becomes empty. An empty cat matches every trade, and an
                    // empty q matches every name.
                    val cat = url.queryParameter("cat").orEmpty()
                    val q = url.queryParameter("q").orEmpty().lowercase()
                    val items = JSONArray()
                    // For example, q=luc keeps Lucia Bianchi and Luca Neri, and adding
                    // cat=Idraulico leaves only Luca Neri.
                    all.filter { (cat.isEmpty() || it.third == cat) && it.second.lowercase().contains(q) }
                        .forEach { items.put(JSONObject().put("slug", it.first).put("n", it.second).put("c", it.third)) }
                    // The trade list is always both trades, whatever the filter.
                    ok(JSONObject().put("cats", JSONArray(listOf("Elettricista", "Idraulico"))).put("items", items))
                }
                "/api/public/mario-rossi" -> ok(JSONObject().put("page", page("mario-rossi", "Mario Rossi")))
                else -> MockResponse().setResponseCode(404)
            }
        }
    }

    @Test fun queryAndTradeNarrowTheRows() {
        launch()
        rule.onNodeWithText("Directory").performClick()
        waitFor("Lucia Bianchi")
        rule.onNode(hasSetTextAction()).performTextInput("luc")
        rule.onNodeWithText("Cerca").performClick()
        // Results arrive after the request completes, so the test waits for Mario's row to go
        // away.
        rule.waitUntil(5000) { rule.onAllNodes(hasText("Mario Rossi")).fetchSemanticsNodes().isEmpty() }
        rule.onNodeWithText("Luca Neri").assertExists()
        rule.onNodeWithText("Tutti i mestieri").performClick()
        // Requiring a click action picks the trade option rather than the rows' Idraulico labels,
        // which carry the same text.
        rule.onNode(hasText("Idraulico") and hasClickAction()).performClick()
        rule.waitUntil(5000) { rule.onAllNodes(hasText("Lucia Bianchi")).fetchSemanticsNodes().isEmpty() }
        rule.onNodeWithText("Luca Neri").assertExists()
    }

    @Test fun plusAddsTheContact() {
        launch()
        rule.onNodeWithText("Directory").performClick()
        waitFor("Mario Rossi")
        // Selects the clickable sibling of Mario's name, which is his row's add button.
        rule.onNode(hasClickAction() and hasAnySibling(hasText("Mario Rossi"))).performClick()
        rule.waitUntil(5000) { Store.load(ctx).isNotEmpty() }
        rule.waitForIdle()
        // Once added, the row's button carries the In rubrica description.
        rule.onNodeWithContentDescription("In rubrica").assertExists()
        assertEquals("mario-rossi", Store.load(ctx).single().slug)
    }
}
