/*
 * Tests the settings screen: switching language and keeping it after a restart, offering an update
 * only for a newer server version code, and the about link. openSettings answers /api/app/version
 * only when serverCode is given, then launches and opens Settings. With no code every request gets
 * 404, so no update is offered.
 */
package net.welsara.mnemonid

import android.content.Intent
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import okhttp3.mockwebserver.MockResponse
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class SettingsTest : AppTest() {
    private fun openSettings(serverCode: Int? = null) {
        handle = { r ->
            if (r.path == "/api/app/version" && serverCode != null)
                ok(JSONObject().put("code", serverCode).put("name", "0.4.0").put("url", "https://app.example/get"))
            else MockResponse().setResponseCode(404)
        }
        launch()
        rule.onNodeWithText("Impostazioni").performClick()
    }

    @Test fun englishChangesHomeAndSurvivesARestart() {
        openSettings()
        rule.onNodeWithText("English").performClick()
        rule.onNodeWithText("Contacts").performClick()
        rule.onNodeWithText("Add your first contact").assertExists()
        Lang.en.value = false // as in a new process: only the saved choice is left
        // launch closes the old activity, so the new Home is built from the saved choice alone.
        launch()
        rule.onNodeWithText("Add your first contact").assertExists()
    }

    @Test fun newerServerVersionIsOffered() {
        openSettings(serverCode = 4)
        // Together with the next test, this pins the installed version code at 3: code 4 is
        // offered and code 3 is not.
        waitFor("Versione 0.4.0")
        rule.onNodeWithText("Scarica").performClick()
        assertEquals("https://app.example/get", shadowOf(ctx as android.app.Application).nextStartedActivity.dataString)
    }

    @Test fun sameVersionIsNotOffered() {
        openSettings(serverCode = 3)
        // With nothing offered there is no text to wait for, so the test waits for the request and
        // then for the UI to settle before checking absence.
        rule.waitUntil(5000) { server.requestCount > 0 }
        rule.waitForIdle()
        rule.onNodeWithText("Versione 0.4.0").assertDoesNotExist()
    }

    @Test fun aboutLinkOpensAppExample() {
        openSettings()
        rule.onNodeWithText("Apri app.example").performClick()
        val view = shadowOf(ctx as android.app.Application).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("https://app.example", view.dataString)
    }
}
