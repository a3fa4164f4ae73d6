/*
 * Base for the UI tests. Each test gets a fresh MockWebServer whose dispatcher calls the
 * replaceable handle, and the server's URL is published as a system property. launch starts
 * MainActivity and swipes past the splash. Subclasses set handle before launching, then use
 * waitFor and the builders ok, page and contact to shape responses and seed data. After each test,
 * stop closes the last scenario and shuts the server down.
 */
package net.welsara.mnemonid

import android.content.Context
import android.content.Intent
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.runner.RunWith

/** Runs MainActivity against a server on this machine whose answers each test sets in [handle]. */
@RunWith(AndroidJUnit4::class)
abstract class AppTest {
    /**
     * An empty compose rule, because ActivityScenario starts the activities rather than the rule.
     */
    @get:Rule val rule = createEmptyComposeRule()
    val server = MockWebServer()
    /**
     * The default answers 404 to everything. It is read on every request, so reassigning it
     * changes all later answers.
     */
    var handle: (RecordedRequest) -> MockResponse = { MockResponse().setResponseCode(404) }
    val ctx: Context get() = ApplicationProvider.getApplicationContext()

    @Before fun startServer() {
        // The dispatcher reads handle at call time instead of capturing its value, which is why
        // tests may set it after the server starts.
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = handle(request)
        }
        server.start()
        // Base URL without its trailing slash, published as mnemonid.api before any launch.
        System.setProperty("mnemonid.api", server.url("/").toString().trimEnd('/'))
    }

    /**
     * Only the latest scenario is tracked; launch closes the previous one before replacing it.
     */
    private var app: ActivityScenario<MainActivity>? = null

    @After fun stop() {
        app?.close()
        server.shutdown()
    }

    /** Starts the app (ending the one before) and swipes past the splash. */
    fun launch(intent: Intent? = null): ActivityScenario<MainActivity> {
        app?.close()
        // Without an intent the default launch is used. With one, its data, such as a deep link,
        // reaches the activity.
        val s = if (intent == null) ActivityScenario.launch(MainActivity::class.java) else ActivityScenario.launch(intent)
        app = s
        // A full left swipe gets past the splash. StartTest shows that a 40-pixel swipe does not.
        rule.onRoot().performTouchInput { swipeLeft() }
        rule.waitForIdle()
        return s
    }

    /**
     * Polls the semantics tree for up to 5 seconds and fails the test if no node with this text
     * appears.
     */
    fun waitFor(text: String) = rule.waitUntil(5000) {
        rule.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty()
    }

    /**
     * Adds ok true to the given object, changing it, and sends it as the body.
     */
    fun ok(body: JSONObject) = MockResponse().setBody(body.put("ok", true).toString())

    /**
     * An empty phone gives an empty links array; otherwise there is one tel: link, for example
     * +39333 becomes tel:+39333.
     */
    fun page(slug: String, name: String, title: String = "", phone: String = "") = JSONObject()
        .put("slug", slug).put("name", name).put("title", title)
        .put("links", JSONArray().apply { if (phone.isNotEmpty()) put(JSONObject().put("url", "tel:$phone")) })

    /**
     * Every other field is an empty string, 0 or the given default, so tests set only what they
     * assert on.
     */
    fun contact(slug: String, name: String, fav: Boolean = false, group: String = "", fetchedAt: Long = 0) =
        MnContact(slug, name, "", "", "", "", "", "", "", "", "", "", 0, fetchedAt, fav, group)
}
