/*
 * Fetches suggestions for the typed text and publishes at most ten of them through searchResults,
 * keeping only the newest request running.
 */
package com.test.notificationsearchwidget.search

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.test.notificationsearchwidget.api.ApiProvider
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import timber.log.Timber

class SearchViewModel : ViewModel() {

    val searchResults = MutableLiveData<List<String>>()

    private var searchJob: Job? = null

    fun search(text: String) {

        // Cancelling the previous job stops an older keystroke's request from overwriting newer
        // results.
        searchJob?.cancel()
        searchJob = viewModelScope.launch {
            try {
                val response = ApiProvider
                    .apiService
                    .getSuggestions(text)
                // The suggestions list is the second element of the response
                val result = response[1] as List<String>
                // Caps the list at ten; with 15 suggestions, indices 0 to 9 are kept.
                val list = if (result.size > 10) result.subList(0, 10) else result
                searchResults.value = list
            } catch (e: Exception) {
                // On failure the error is only logged, and searchResults keeps its previous value.
                Timber.e("Error on get suggestions: ${e.message}")
            }
        }
    }
}
