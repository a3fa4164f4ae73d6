package net.welsara.mnemonid

import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.printToString
import androidx.compose.ui.test.swipeLeft
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/**
 * Not a test: the README's run command. Starts MainActivity under Robolectric against the server
 * named by MNEMONID_API, swipes past the splash and prints what Home and Directory show.
 */
@RunWith(AndroidJUnit4::class)
class RunApp {
    @get:Rule val rule = createEmptyComposeRule()

    private fun show(title: String) = println("\n=== $title\n" + rule.onRoot().printToString(Int.MAX_VALUE))

    @Test fun run() {
        System.getenv("MNEMONID_API")?.let { System.setProperty("mnemonid.api", it) }
        ActivityScenario.launch(MainActivity::class.java).use {
            show("Splash")
            rule.onRoot().performTouchInput { swipeLeft() }
            rule.waitForIdle()
            show("Home")
            rule.onNodeWithText("Directory").performClick()
            rule.waitUntil(10_000) { rule.onAllNodes(hasText("Nessun risultato.") or hasText("Mario Rossi")).fetchSemanticsNodes().isNotEmpty() }
            show("Directory")
        }
    }
}
