/*
 * Sends the install notification in viewModelScope and fires onServerNotified only on success. A
 * failure is only logged, so the event is never fired.
 */
package com.test.notificationsearchwidget.main

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.test.notificationsearchwidget.api.ApiProvider
import com.test.notificationsearchwidget.model.InstallWidgetNotification
import com.test.notificationsearchwidget.utils.SingleLiveEvent

import kotlinx.coroutines.launch

import timber.log.Timber

class MainViewModel : ViewModel() {

    val onServerNotified = SingleLiveEvent<Unit>()

    fun notifyServer(uniqueId: String) {
        // If the view model is cleared, the call is cancelled. The cancellation arrives as an
        // exception inside the try and is logged as well.
        viewModelScope.launch {
            try {
                ApiProvider.apiService.notifyWidgetInstalled(
                    InstallWidgetNotification(
                        "bingbing",
                        "1.0",
                        uniqueId
                    )
                )
                // Reached only when the POST did not throw, which with ApiProvider's client means
                // a 2xx status.
                onServerNotified.call()
            } catch (e: Exception) {
                Timber.e("Error on notify server on install widget: ${e.message}")
            }
        }
    }
}
