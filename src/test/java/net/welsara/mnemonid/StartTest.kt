/*
 * Checks the splash: a full left swipe after launch reaches Home, while a 40-pixel swipe from the
 * centre keeps the splash on screen.
 */
package net.welsara.mnemonid

import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import androidx.test.core.app.ActivityScenario
import org.junit.Test

class StartTest : AppTest() {
    @Test fun swipePastThresholdOpensHome() {
        launch()
        rule.onNodeWithText("Aggiungi il primo contatto").assertExists()
        rule.onNodeWithText("Trova un professionista").assertExists()
    }

    @Test fun shortSwipeLeavesSplash() {
        // Launched directly, because launch would already swipe past the splash. use closes the
        // scenario at the end.
        ActivityScenario.launch(MainActivity::class.java).use {
            rule.onRoot().performTouchInput { swipeLeft(startX = centerX, endX = centerX - 40f) }
            rule.waitForIdle()
            rule.onNodeWithText("SCORRI A SINISTRA PER INIZIARE").assertExists()
            rule.onNodeWithText("Aggiungi il primo contatto").assertDoesNotExist()
        }
    }
}
