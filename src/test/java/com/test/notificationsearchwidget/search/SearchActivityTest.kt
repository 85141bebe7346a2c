/*
 * Drives SearchActivity through its views. Typing into searchField sends a GET for suggestions to
 * the local server, and the JSON answer, the query and then an array of suggestions, fills the
 * RecyclerView. The search action, a row tap and loadUrl each open a search page whose URL carries
 * the query, the app's id and version, and the install uuid. The clear icon empties the field and
 * the list, and a failed fetch is logged and leaves the list as it was.
 */
package com.test.notificationsearchwidget.search

import android.content.Intent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.test.notificationsearchwidget.R
import com.test.notificationsearchwidget.answer
import com.test.notificationsearchwidget.errorsLogged
import com.test.notificationsearchwidget.idleUntil
import com.test.notificationsearchwidget.server
import com.test.notificationsearchwidget.utils.getUniqueId

import java.util.concurrent.TimeUnit.SECONDS

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SearchActivityTest {

    /**
     * Built in the initializer, so each test, on its own instance, gets a new activity.
     */
    private val activity = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
    private val field = activity.findViewById<EditText>(R.id.searchField)
    private val list = activity.findViewById<RecyclerView>(R.id.searchResults)
    private val clearIcon = activity.findViewById<View>(R.id.clearIcon)

    /**
     * The answer is queued before setText because the text change itself sends the request; the
     * path shows q goes unencoded for plain letters.
     */
    private fun type(text: String, answer: String) {
        answer(200, answer)
        field.setText(text)
        assertEquals("/suggestions.php?q=$text", server.takeRequest(5, SECONDS)!!.path)
    }

    /**
     * Null while the row is not laid out yet, which is why callers poll with idleUntil.
     */
    private fun row(position: Int) = list.findViewHolderForAdapterPosition(position)?.itemView as TextView?

    private fun pageUrl(query: String) =
        "https://search.example/search.php?source=widget&q=$query&id=bingbing&v=1.0&uuid=${getUniqueId(activity)}"

    @Test
    fun typingShowsTheFirstTenSuggestions() {
        // Twelve suggestions, ab1 to ab12, are answered, yet ten rows are expected, so the list
        // keeps the first ten.
        type("ab", """["ab", [${(1..12).joinToString { "\"ab$it\"" }}]]""")
        assertTrue(idleUntil { row(0)?.text == "ab1" })
        assertEquals(10, list.adapter!!.itemCount)
        assertEquals(View.VISIBLE, clearIcon.visibility)
    }

    @Test
    fun searchActionAndARowTapOpenTheSearchPage() {
        type("a", """["a", ["a b"]]""")
        // Acts as the keyboard's search key; the page opened is for the field's text, a.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals(pageUrl("a"), started.dataString)

        assertTrue(idleUntil { row(0) != null })
        // The row holds a b, and the page URL carries it with the space as %20.
        row(0)!!.performClick()
        assertEquals(pageUrl("a%20b"), shadowOf(activity).nextStartedActivity.dataString)
    }

    @Test
    fun clearIconEmptiesFieldAndListWithoutARequest() {
        type("ab", """["ab", ["ab1"]]""")
        assertTrue(idleUntil { list.adapter!!.itemCount == 1 })
        val requests = server.requestCount
        // Clearing must not fetch suggestions for the empty text; the count taken before and the
        // pause after check that.
        clearIcon.performClick()
        assertEquals("", field.text.toString())
        assertTrue(idleUntil { list.adapter!!.itemCount == 0 })
        assertEquals(View.GONE, clearIcon.visibility)
        Thread.sleep(300)
        assertEquals(requests, server.requestCount)
    }

    @Test
    fun loadUrlLoadsTheSearchPageWithJavaScript() {
        // loadUrl takes the raw query and encodes it itself, as the %20 shows.
        activity.loadUrl("a b")
        val webView = activity.findViewById<WebView>(R.id.webView)
        assertEquals(pageUrl("a%20b"), shadowOf(webView).lastLoadedUrl)
        assertTrue(webView.settings.javaScriptEnabled)
    }

    @Test
    fun failedSuggestionsAreLoggedAndKeepTheList() {
        type("ab", """["ab", ["ab1"]]""")
        assertTrue(idleUntil { list.adapter!!.itemCount == 1 })
        // The 500 is for abc; the list still shows the single row from ab afterwards.
        answer(500)
        field.setText("abc")
        server.takeRequest(5, SECONDS)
        assertTrue(idleUntil { errorsLogged().any { "Error on get suggestions" in it } })
        assertEquals(1, list.adapter!!.itemCount)
    }
}
