/*
 * Shows a search field whose typed text drives SearchViewModel suggestions into a list. A tapped
 * suggestion, or the text submitted from the keyboard, is turned into a URL and handed to another
 * app. onCreate sets up the clear icon, the keyboard search action, the list adapter, the text
 * watcher and the LiveData observer, in that order. prepareUrl builds every opened URL from the
 * query, fixed parameters and the device's unique id. The activity also acts as a coroutine scope,
 * which onDestroy cancels.
 */
package com.test.notificationsearchwidget.search

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputEditText
import com.test.notificationsearchwidget.R
import com.test.notificationsearchwidget.list.SearchResultsAdapter
import com.test.notificationsearchwidget.utils.cancelCoroutineScope
import com.test.notificationsearchwidget.utils.getUniqueId
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope

/**
 * Activity screen with a search field and suggestions,
 * the search results are opened in a browser.
 */
class SearchActivity : AppCompatActivity(), CoroutineScope by MainScope() {

    private val searchViewModel: SearchViewModel by viewModels()

    /**
     * Tapping a suggestion opens the search page with that suggestion's text as the query.
     */
    private val searchResultsAdapter = SearchResultsAdapter { query ->
        openSearchPage(query)
    }

    /**
     * These views are lazy so findViewById runs only after setContentView in onCreate, when the
     * views exist.
     */
    private val searchCard by lazy { findViewById<View>(R.id.searchCard) }

    private val searchField by lazy {
        findViewById<TextInputEditText>(R.id.searchField)
    }

    private val webView by lazy { findViewById<WebView>(R.id.webView) }

    private val listView by lazy { findViewById<RecyclerView>(R.id.searchResults) }

    private val clearIcon by lazy { findViewById<View>(R.id.clearIcon) }

    private fun openSearchPage(query: String) {
        val url = prepareUrl(query)
        // ACTION_VIEW with an https Uri lets the system choose a handling app, usually a browser.
        val intent = Intent(Intent.ACTION_VIEW).apply {
            data = Uri.parse(url)
        }

        startActivity(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.search_screen)

        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_down)

        // Setting empty text also fires the watcher, which hides the icon. The list is emptied
        // here directly because the watcher does not search on empty text.
        clearIcon?.setOnClickListener {
            searchField?.setText("")
            searchResultsAdapter.submitList(listOf())
            it.visibility = View.GONE
        }

        // Returning true consumes the keyboard's search action. Any other action falls through to
        // default handling.
        searchField?.setOnEditorActionListener { _, actionId, _ ->
            when (actionId) {
                EditorInfo.IME_ACTION_SEARCH -> {
                    openSearchPage(searchField!!.text.toString())
                    true
                }
                else -> false
            }
        }

        listView.adapter = searchResultsAdapter

        // The adapter is attached before the observer is registered, so the first results
        // submitted are shown.
        setupSearch()
        initObservers()
    }

    override fun onBackPressed() {
        finish()
    }

    private fun setupSearch() {

        searchField?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Only non-empty text triggers a search. Deleting the text by hand hides the icon
                // but keeps the last suggestions in the list.
                if (s != null && s.toString().isNotEmpty()) {
                    clearIcon.visibility = View.VISIBLE

                    searchViewModel.search(s.toString())
                } else {
                    clearIcon.visibility = View.GONE
                }
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

    private fun initObservers() {
        // With the activity as lifecycle owner, results arrive only while it is at least started,
        // and observation ends on destroy.
        searchViewModel.searchResults.observe(this) {
            searchResultsAdapter.submitList(it)
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    fun loadUrl(request: String) {
        webView.invalidate()
        webView.settings.javaScriptEnabled = true

        webView.loadUrl(prepareUrl(request))

        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                return super.shouldOverrideUrlLoading(view, request)
            }
        }
    }

    override fun onDestroy() {
        // Cancels the MainScope coroutines before the activity is torn down.
        cancelCoroutineScope()
        super.onDestroy()
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_down)
    }

    /**
     * Appends encoded query parameters in order: source, q, id, v and uuid. For example, the query
     * "a b" becomes q=a%20b.
     */
    private fun prepareUrl(query: String): String {
        return Uri.parse("https://search.example/search.php?")
            .buildUpon()
            .appendQueryParameter("source", "widget")
            .appendQueryParameter("q", query)
            .appendQueryParameter("id", "bingbing")
            .appendQueryParameter("v", "1.0")
            .appendQueryParameter("uuid", getUniqueId(this))
            .build()
            .toString()
    }
}
