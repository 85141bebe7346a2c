/*
 * Declares the two endpoints as suspend Retrofit calls: a POST sending an install notice as the
 * request body, and a GET of suggestions for query q.
 */
package com.test.notificationsearchwidget.api

import com.test.notificationsearchwidget.model.InstallWidgetNotification

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ApiService {
    @POST("api/install_widget.php")
    suspend fun notifyWidgetInstalled(
        @Body installWidgetNotification: InstallWidgetNotification
    )

    /**
     * Moshi decodes each untyped element to a default type such as Map, List, String or Double.
     */
    @GET("suggestions.php")
    suspend fun getSuggestions(
        @Query("q") query: String
    ): List<Any>
}
